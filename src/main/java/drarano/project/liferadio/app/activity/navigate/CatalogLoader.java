/*
 * Builds the drawer's entries by pairing each name in the catalog string array with the drawable
 * at the same index of the icon typed array, returning them as Slide objects in resource order.
 */
package drarano.project.liferadio.app.activity.navigate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import drarano.project.liferadio.R;
import drarano.project.liferadio.model.Slide;

import java.util.ArrayList;

public class CatalogLoader implements CatalogSource {

	@Override
	public ArrayList loadCatalog(Context context) {
		ArrayList catalog = new ArrayList<Slide>();
		
		String[] catalogNames = context.getResources().getStringArray(
				R.array.catalog_array);
		
		TypedArray catalogImages = context.getResources()
				.obtainTypedArray(R.array.catalog_navigation_icons);
		
		// Index i pairs the i-th name with the i-th icon, and the number of names sets how many
		// entries are made.
		for (int i = 0; i < catalogNames.length; i++) {
			Slide catalogItem = new Slide();
			catalogItem.setTitle(catalogNames[i]);
			catalogItem.setImage(catalogImages.getDrawable(i));
			catalog.add(catalogItem);

			Log.d("android", "" + catalogNames[i]);
		}
		// The typed array is recycled only after every drawable has been read from it.
		catalogImages.recycle();
		
		return catalog;
	}
}
