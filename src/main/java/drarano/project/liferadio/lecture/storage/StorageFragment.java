/*
 * Builds a storage summary screen. It adds up the size of the app folder under
 * StoragePaths.rootDir and reads total and available bytes of external storage through StatFs. It
 * then turns these into GB figures and percentages. The app folder share and the share used by
 * everything else go to PercentView, and the same numbers fill four text views.
 */
package drarano.project.liferadio.lecture.storage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import drarano.project.liferadio.R;
import drarano.project.liferadio.model.StoragePaths;
import drarano.project.liferadio.util.FileUtils;

import java.io.File;

public class StorageFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_storage, container, false);
		
		long yourMemory = 0;
		// If the folder does not exist, yourMemory stays 0, so the app share shows as 0.00%.
		File appDirectory = new File(StoragePaths.rootDir + "/Dai_Nguon_Song");
		if (appDirectory.exists()) {
			yourMemory = FileUtils.computeSize(appDirectory);
			Log.d("android", "root folder: " + yourMemory);
		}
		
		double sdAvailSize = 0;
		double totalMemory = 0;
		
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // API 18 and later use the long getters and older levels the int ones. Each factor is cast
        // to double before the multiply, so the byte product cannot overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			totalMemory = (double)stat.getBlockSizeLong() * (double)stat.getBlockCountLong();
            sdAvailSize = (double)stat.getAvailableBlocksLong() *
                    (double)stat.getBlockSizeLong();
        } else {
			totalMemory = (double)stat.getBlockSize() * (double)stat.getBlockCount();
            sdAvailSize = (double)stat.getAvailableBlocks() *
                (double)stat.getBlockSize();
        }
		
		// Dividing by 1024 three times gives gibibytes. For example, 34359738368 bytes gives 32.00
		// on screen.
		double totalMemoryGB = totalMemory/(1024 * 1024) * (1/1024.0);
		
		double sdAvailSizeGB = sdAvailSize/(1024 * 1024) * (1/1024.0);
		
		double yourMemoryPercentage = yourMemory/(totalMemory) * 100;
		// The other share is used space minus the app folder. For example, total 100, available 40
		// and app folder 10 give 50%.
		double anotherMemoryPercentage = ((totalMemory) - sdAvailSize - yourMemory)/(totalMemory) * 100;
		
		//Set percent
		PercentView percentView = (PercentView) rootView.findViewById(R.id.percentview);
		// The app share goes first as the overlay and the other share second as the base, which
		// matches setPercents(overlayPercent, basePercent).
		percentView.setPercents((float)yourMemoryPercentage, (float)anotherMemoryPercentage);
		
		((TextView)rootView.findViewById(R.id.txtUseSpace)).setText("Bộ nhớ: " + String.format("%.2f", totalMemoryGB) + " GB" + "\nCòn trống: " + String.format("%.2f", sdAvailSizeGB) + " GB");
		((TextView)rootView.findViewById(R.id.txtAppSpace)).setText(String.format("%.2f", yourMemoryPercentage) + "%");
		((TextView)rootView.findViewById(R.id.txtAnotherSpace)).setText(String.format("%.2f", anotherMemoryPercentage) + "%");
		((TextView)rootView.findViewById(R.id.txtFreeSpace)).setText(String.format("%.2f", sdAvailSize/totalMemory * 100) + "%");
		
		return rootView;
	}	
}
