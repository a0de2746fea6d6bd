/*
 * Declares no members. VersePresenter keeps one instance, made by VerseHelperImpl.
 */
package drarano.project.liferadio.verse;

public interface VerseHelper {


}
