/*
 * Fills each navigation drawer row from an ObjectDrawerItem array and reuses recycled row views.
 * getView inflates the layout given to the constructor only when there is no recycled view. It
 * then sets the icon and the name on the views with ids imageViewIcon and textViewName, so that
 * layout must contain both.
 */
package ae.calreren.forfoodsake;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Drawer rows with an icon and a name. A row's id is its position, which MainActivity passes on
 * to FragmentHelper as a page id.
 */
public class DrawerItemCustomAdapter extends ArrayAdapter<ObjectDrawerItem> {

	/**
	 * Kept so getView can inflate the same layout the adapter was built with.
	 */
	private int layoutResourceId;

	public DrawerItemCustomAdapter(Context context, int layoutResourceId, ObjectDrawerItem[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; its icon and text are overwritten below, so no values
		// from an earlier position remain.
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself; parent only supplies
			// the layout params.
			convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		ObjectDrawerItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.imageViewIcon)).setImageResource(item.icon);
		((TextView) convertView.findViewById(R.id.textViewName)).setText(item.name);
		return convertView;
	}
}
