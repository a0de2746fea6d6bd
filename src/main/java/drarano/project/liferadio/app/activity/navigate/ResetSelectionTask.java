/*
 * Delayed task from onBackPressed that ends the double-press exit window, marks only the first
 * drawer entry selected, and refreshes the drawer list.
 */
package drarano.project.liferadio.app.activity.navigate;

import drarano.project.liferadio.model.Slide;

class ResetSelectionTask implements Runnable {
	
	final NavigateActivity activity;

	ResetSelectionTask(NavigateActivity context) {
		activity = context;
	}

	@Override
	public void run() {
		activity.exitPending = false;

		for (int i = 0; i < activity.catalogItems.size(); i++) {
			if (i == 0) {
				((Slide) activity.catalogItems.get(i)).setSelected(true);
			} else {
				((Slide) activity.catalogItems.get(i)).setSelected(false);
			}
		}

		activity.drawerAdapter.notifyDataSetChanged();
	}
}
