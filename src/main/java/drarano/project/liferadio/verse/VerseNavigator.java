package drarano.project.liferadio.verse;

import java.util.ArrayList;

/**
 * Calls that VerseFragment makes on VersePresenter: load the list, step, and toggle done.
 */
public interface VerseNavigator {
    void next();
    void setVerses(int index, ArrayList verses);
    void previous();
    void markDone();
}
