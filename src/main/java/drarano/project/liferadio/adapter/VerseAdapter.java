package drarano.project.liferadio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import drarano.project.liferadio.R;
import drarano.project.liferadio.model.Lesson;

import java.util.ArrayList;

/**
 * Shows each Lesson's address content, with a checked or unchecked icon depending on isChecked.
 */
public class VerseAdapter extends ArrayAdapter implements View.OnClickListener {

	Context context;
	int layoutResource;
	ArrayList items;

	/**
	 * items must hold at least one element, and every element must be a Lesson. Element 0 is read
	 * here, so an empty list throws.
	 */
	public VerseAdapter(Context context, int layoutResource, ArrayList items) {
		super(context, layoutResource, items);
		this.context = context;
		this.layoutResource = layoutResource;
		this.items = items;

		((Lesson) this.items.get(0)).getAddressContent();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressHolder addressHolder = null;

		// Views are looked up only when a row is inflated. Recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResource, null);

			addressHolder = new AddressHolder(this);
			addressHolder.title = (TextView) convertView.findViewById(R.id.tvBibleAddress);
			addressHolder.statusIcon = (ImageView) convertView.findViewById(R.id.ivStatus);

			convertView.setTag(addressHolder);
		}
		else
			addressHolder = (AddressHolder) convertView.getTag();

		addressHolder.title.setText(((Lesson) items.get(position)).getAddressContent());

		// Both branches set the icon, so a recycled row never keeps the previous row's state.
		if (((Lesson) items.get(position)).isChecked())
			addressHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.check_row));
		else
			addressHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_uncheck));

		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

}
