package drarano.project.liferadio;

/**
 * Empty, and final so it cannot be subclassed.
 */
public final class Constants {
}
