package drarano.project.liferadio.ui.programlist;

import java.util.ArrayList;

/**
 * Load callbacks: started comes first, then loaded, or failed if fetching or parsing fails.
 */
public interface ProgramLoadListener {
    public void onProgramsLoaded(ArrayList programs);
    public void onLoadStarted();
    public void onLoadFailed();
}
