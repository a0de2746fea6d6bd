/*
 * Actions NavigateActivity hands to its presenter: setup, playback view refresh, drawer selection.
 */
package drarano.project.liferadio.app.activity.navigate;

import android.content.Context;

public interface NavigatePresenter {
	
	void updatePlaybackView();
	
	void initialize(Context context);
	
	void selectItem(int position);
}
