package drarano.project.liferadio.model2;

public enum ReadStatus {
	NON,
	DOING,
	FINISH
}
