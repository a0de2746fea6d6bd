package drarano.project.liferadio.model2;

public enum SourceType {
    DAILY,
    ONLINE,
    DOWNLOAD,
    OFFLINE
}
