package drarano.project.liferadio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.util.AssetCopier;

/**
 * Launcher entry that opens NavigateActivity and then closes itself, so it never stays on the back
 * stack.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launcher only brings an existing task to the front, finish at once instead of
		// copying databases and opening NavigateActivity again.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_main);

			AssetCopier.copyAsset(getApplicationContext(), getFilesDir().toString(), "DB.sqlite");
			AssetCopier.copyAsset(getApplicationContext(), getFilesDir().toString(), "BibleBTT.sqlite");

			startActivity(new Intent(this, NavigateActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Finishes after NavigateActivity has been started in onCreate.
		finish();
	}

}
