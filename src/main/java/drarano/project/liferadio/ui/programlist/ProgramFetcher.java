/*
 * Presenter actions the list fragment calls: start or cancel a load.
 */
package drarano.project.liferadio.ui.programlist;

import drarano.project.liferadio.model.SourceType;

public interface ProgramFetcher {
    public void cancelLoad();
    public void loadPrograms(SourceType lectureType);
}
