/*
 * Supplies the drawer's list of entries, read using the given context.
 */
package drarano.project.liferadio.app.activity.navigate;

import android.content.Context;

import java.util.ArrayList;

public interface CatalogSource {
	ArrayList loadCatalog(Context context);
}
