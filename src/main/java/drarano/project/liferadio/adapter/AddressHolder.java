package drarano.project.liferadio.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one verse row's views so recycled rows skip findViewById.
 */
class AddressHolder {
	final VerseAdapter adapter;
	TextView title;
	ImageView statusIcon;

	AddressHolder(VerseAdapter adapter) {
		this.adapter = adapter;
	}
}
