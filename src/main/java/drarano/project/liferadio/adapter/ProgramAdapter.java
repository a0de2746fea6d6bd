package drarano.project.liferadio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import drarano.project.liferadio.R;
import drarano.project.liferadio.model.Program;

import java.util.ArrayList;

/**
 * Shows each Program's title and total count.
 */
public class ProgramAdapter extends ArrayAdapter {

  Context context;
  int layoutResource;
  ArrayList items;

  public ProgramAdapter(Context context, int layoutResource, ArrayList items) {
    super(context, layoutResource, items);
    this.context = context;
    this.layoutResource = layoutResource;
    this.items = items;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ProgramHolder programHolder = null;

    // Views are looked up only on inflation. Recycled rows reuse the holder from the tag.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(layoutResource, null);

      programHolder = new ProgramHolder(this);
      programHolder.title = (TextView) convertView.findViewById(R.id.txtProgramName);
      programHolder.totalCount = (TextView) convertView.findViewById(R.id.txtTotalNumber);

      convertView.setTag(programHolder);
    } else
      programHolder = (ProgramHolder) convertView.getTag();

    programHolder.title.setText(((Program) items.get(position)).getTitle());
    // The count is converted to a String first. setText with a bare int treats it as a string
    // resource id.
    programHolder.totalCount.setText(Integer.toString(((Program) items.get(position)).getTotalNumber()));
    return convertView;
  }
}
