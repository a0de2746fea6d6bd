/*
 * Keeps the list of Lessons and the current index. After each change it tells the VerseView which
 * ends to disable and what to show.
 */
package drarano.project.liferadio.verse;

import drarano.project.liferadio.model.Lesson;

import java.util.ArrayList;

public class VersePresenter implements VerseNavigator {
    private VerseView view;
    private VerseHelper helper;
    int index = -1;
    ArrayList verses = new ArrayList();

    public VersePresenter(VerseView view) {
        this.view = view;
        this.helper = new VerseHelperImpl(this);
    }

    private void refresh() {
        view.enableNext();
        view.enablePrevious();

        // Both buttons are enabled first, then disabled at an end. A one-item list at index 0
        // disables both.
        if (index == 0) {
            view.disablePrevious();
        }
        if (index == verses.size() - 1) {
            view.disableNext();
        }
        view.showVerse((Lesson)verses.get(index));
        view.showDoneState((Lesson)verses.get(index));
    }

    @Override
    public void next() {
        // There is no bound check here. The index stays in range only because the view disables
        // the button at each end.
        index++;
        refresh();
    }

    @Override
    public void setVerses(int position, ArrayList list) {
        this.verses = list;
        this.index = position;
        refresh();
    }

    @Override
    public void previous() {
        index--;
        refresh();
    }

    @Override
    public void markDone() {
        view.toggleDone((Lesson)verses.get(index));
    }
}
