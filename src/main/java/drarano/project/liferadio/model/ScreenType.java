/*
 * Declares two screen kinds; ordinal() gives SCHEDULE zero and INTRODUCE one.
 */
package drarano.project.liferadio.model;

public enum ScreenType {
	SCHEDULE,
	INTRODUCE
}
