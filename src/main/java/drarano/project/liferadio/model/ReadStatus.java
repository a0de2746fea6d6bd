/*
 * Declares three read-status constants; ordinal() follows declaration order, so NON is zero and
 * FINISH is two.
 */
package drarano.project.liferadio.model;

public enum ReadStatus {
	NON,
	DOING,
	FINISH
}
