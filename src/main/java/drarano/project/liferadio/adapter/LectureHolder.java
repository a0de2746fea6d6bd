package drarano.project.liferadio.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a lecture row's views. Fields a mode's binder does not set stay null.
 */
class LectureHolder {
	TextView title;
	TextView catalogName;
	TextView publishDate;
	ImageView numberIcon;
	ImageButton downloadButton;
	final LectureAdapter adapter;
	
	LectureHolder(LectureAdapter adapter){
		this.adapter = adapter;
	}
}
