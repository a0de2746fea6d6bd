/*
 * Declares four source kinds; ordinal() runs from DAILY at zero to OFFLINE at three.
 */
package drarano.project.liferadio.model;

public enum SourceType {
    DAILY,
    ONLINE,
    DOWNLOAD,
    OFFLINE
}
