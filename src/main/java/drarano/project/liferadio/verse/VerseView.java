package drarano.project.liferadio.verse;

import drarano.project.liferadio.model.Lesson;

/**
 * Callbacks that VersePresenter makes on VerseFragment to set button states, show a Lesson and
 * show its read mark.
 */
public interface VerseView {
    void disablePrevious();

    void showVerse(Lesson verse);

    void enablePrevious();

    void showDoneState(Lesson verse);

    void disableNext();

    void toggleDone(Lesson verse);

    void enableNext();
}
