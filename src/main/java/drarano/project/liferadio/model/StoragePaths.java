/*
 * Holds the external storage root path, read once when the class loads.
 */
package drarano.project.liferadio.model;

import android.os.Environment;

public class StoragePaths {
	public static final String rootDir = Environment.getExternalStorageDirectory().toString();
}
