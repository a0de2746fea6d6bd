package drarano.project.liferadio.ui.programlist;

import java.util.ArrayList;

/**
 * Load callbacks: started comes first, and loaded never arrives if fetching or parsing fails.
 */
public interface ProgramLoadListener {
    public void onProgramsLoaded(ArrayList programs);
    public void onLoadStarted();
}
