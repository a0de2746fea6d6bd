package drarano.project.liferadio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import drarano.project.liferadio.R;
import drarano.project.liferadio.model.Slide;

import java.util.ArrayList;

/**
 * Shows Slide items, with a marker visible only on selected ones.
 */
public class CatalogAdapter extends ArrayAdapter {

	Context context;
	int layoutResource;
	ArrayList items;
	
	/**
	 * items must be non-empty and hold only Slides, or the call below throws.
	 */
	public CatalogAdapter(Context context, int layoutResource, ArrayList items) {
		super(context, layoutResource, items);
		this.context = context;
		this.layoutResource = layoutResource;
		this.items = items;
		//set selected for first item
		//for default
		((Slide)(this.items.get(0))).setSelected(true);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // Visibility is set both ways on every bind so a recycled row never keeps a stale
            // marker. INVISIBLE keeps the marker's space so rows do not shift.
            CatalogHolder catalogHolder = null;

            if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(layoutResource, null);

                    catalogHolder = new CatalogHolder();
                    catalogHolder.checkView = convertView.findViewById(R.id.vcheckSelected);
                    catalogHolder.title = (TextView) convertView.findViewById(R.id.txtCatalogTitle);
                    catalogHolder.icon = (ImageView) convertView.findViewById(R.id.ivCatalogItem);

                    convertView.setTag(catalogHolder);
            } else
            	catalogHolder = (CatalogHolder) convertView.getTag();
            
            //set selected for catalog item
            if(((Slide)(this.getItem(position))).selected)
            	catalogHolder.checkView.setVisibility(View.VISIBLE);
            else
            	catalogHolder.checkView.setVisibility(View.INVISIBLE);
           
            catalogHolder.title.setText(((Slide) items.get(position)).getTitle());
            catalogHolder.icon.setImageDrawable(((Slide) items.get(position)).getImage());

            return convertView;
    }
}
