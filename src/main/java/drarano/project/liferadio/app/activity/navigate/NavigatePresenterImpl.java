/*
 * Drives a NavigateView: sets up the screen in a fixed order, shows the media controls on first
 * playback, and forwards drawer selections back to the view.
 */
package drarano.project.liferadio.app.activity.navigate;

import android.content.Context;

public class NavigatePresenterImpl implements NavigatePresenter {
	
	NavigateView view;
	
	CatalogSource catalogSource;

	public NavigatePresenterImpl(NavigateView view){
		this.view = view;
		catalogSource = new CatalogLoader();
	}

	@Override
	public void updatePlaybackView() {
		// Height is adjusted only when the controls go from hidden to visible, so later plays do
		// not shrink the content again.
		if(!view.isMediaControlsVisible()){
			// show media controls
			view.showMediaControls();
			
			// manual adjust height
			view.adjustHeight();
		}
		
		view.showPauseIcon();
	}
	
	@Override
	public void selectItem(int position){
		view.selectDrawerItem(position);
	}
	
	@Override
	public void initialize(Context context){
		
		// visually hide controls
		view.hideMediaControls();
		
		// show home fragment
		view.showHomeFragment();
		
		view.setupDrawer();
		
		view.showCatalog(catalogSource.loadCatalog(context));
	}
}
