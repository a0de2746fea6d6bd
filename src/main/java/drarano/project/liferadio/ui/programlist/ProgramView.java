/*
 * UI operations the presenter drives: append programs, show loading, hide loading.
 */
package drarano.project.liferadio.ui.programlist;

import java.util.ArrayList;

public interface ProgramView {
    public void showPrograms(ArrayList programs);
    public void showLoading();
    public void hideLoading();
}
