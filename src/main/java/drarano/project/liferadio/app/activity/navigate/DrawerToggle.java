/*
 * Drawer toggle tied to NavigateActivity that swaps the action bar title as the drawer opens and
 * closes, reading the activity's title fields directly.
 */
package drarano.project.liferadio.app.activity.navigate;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Opening sets the action bar to appTitle and closing to currentTitle, each before the base handling.
 */
class DrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {
	
	final NavigateActivity activity;

	/**
	 * The NavigateActivity supplies the title fields and the Activity hosts the base toggle;
	 * setupDrawer passes the same activity for both.
	 */
	DrawerToggle(NavigateActivity context, Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activity = context;
	}

	@Override
	public void onDrawerOpened(View view) {
		activity.getActionBar().setTitle(activity.appTitle);
		super.onDrawerOpened(view);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		activity.getActionBar().setTitle(activity.currentTitle);
		super.onDrawerClosed(drawerView);
	}
}
