package drarano.project.liferadio.app.activity.navigate;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * a sets the action bar to appTitle and b to currentTitle, each before the base handling.
 */
class DrawerToggle extends android.support.v4.app.a {
	
	final NavigateActivity activity;

	DrawerToggle(NavigateActivity context, Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activity = context;
	}

	@Override
	public void a(View view) {
		activity.getActionBar().setTitle(activity.appTitle);
		super.a(view);
	}

	@Override
	public void b(View drawerView) {
		activity.getActionBar().setTitle(activity.currentTitle);
		super.b(drawerView);
	}
}
