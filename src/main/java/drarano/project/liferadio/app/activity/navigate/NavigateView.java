/*
 * Screen operations the presenter calls on NavigateActivity for the drawer, content and media
 * controls.
 */
package drarano.project.liferadio.app.activity.navigate;

import java.util.ArrayList;

public interface NavigateView {

	void setupDrawer();
	
	void selectDrawerItem(int position);
	
	void showCatalog(ArrayList catalogItems);
	
	void showHomeFragment();
	
	void showMediaControls();
	
	void adjustHeight();
	
	void hideMediaControls();
	
	void showPauseIcon();
	
	boolean isMediaControlsVisible();
}
