package drarano.project.liferadio.verse;

/**
 * Implements the empty VerseHelper. The constructor takes a presenter and keeps nothing.
 */
public class VerseHelperImpl implements VerseHelper {
    public VerseHelperImpl(VersePresenter versePresenter) {

    }
}
