/*
 * Data side of the presenter: a network load with cancel, and a synchronous local listing.
 */
package drarano.project.liferadio.ui.programlist;

import java.util.ArrayList;

import drarano.project.liferadio.model.SourceType;

public interface ProgramSource {
    public void cancelLoad();
    public void loadPrograms(SourceType lectureType);
    public ArrayList loadLocalPrograms();
}
