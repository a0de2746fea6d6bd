/*
 * An Item with nothing of its own beyond id, title and order.
 */
package drarano.project.liferadio.model;

public class Section extends Item {
}
