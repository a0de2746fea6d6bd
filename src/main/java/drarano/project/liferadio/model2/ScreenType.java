package drarano.project.liferadio.model2;

public enum ScreenType {
	SCHEDULE,
	INTRODUCE
}
