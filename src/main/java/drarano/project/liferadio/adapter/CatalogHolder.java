package drarano.project.liferadio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one catalog row, set once at inflation and read back from the row tag.
 */
public class CatalogHolder {
	public View checkView;
	public TextView title;
	ImageView icon;
}
