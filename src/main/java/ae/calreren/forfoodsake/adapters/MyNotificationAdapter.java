/*
 * Shows one row per MyNotification and looks up the notification's restaurant in the local
 * database to pick its logo. Each getView call queries RestaurantDataSource by the restaurant id.
 * The first match's display order is the index into Datas.outerLogos. The date text comes from the
 * notification's timestamp in milliseconds.
 */
package ae.calreren.forfoodsake.adapters;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.models.MyNotification;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.persistance.RestaurantDataSource;
import ae.calreren.forfoodsake.utils.Datas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the stored notifications: restaurant logo, content and date (dd-MM-yyyy).
 */
public class MyNotificationAdapter extends ArrayAdapter<MyNotification> {

	/**
	 * Opened in the constructor and used by every getView call; this adapter never closes it.
	 */
	private RestaurantDataSource restaurants;

	public MyNotificationAdapter(Context context, List<MyNotification> list) {
		super(context, R.layout.my_notification_row, list);
		restaurants = new RestaurantDataSource(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_notification_row, parent, false);
		}
		MyNotification n = getItem(position);
		((TextView) convertView.findViewById(R.id.tvContent)).setText(n.getContent());
		((TextView) convertView.findViewById(R.id.tvDate)).setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(n.getTimeStamp())));
		// A row whose restaurant is unknown shows no logo.
		ImageView logo = (ImageView) convertView.findViewById(R.id.ivResLogo);
		// One database query for each bound row, run again whenever a row is rebound during
		// scrolling.
		ArrayList<Restaurant> res = restaurants.getByRestaurantId(n.getRestId());
		// Setting null also clears a logo left behind by a recycled row.
		if (res.isEmpty())
			logo.setImageDrawable(null);
		else
			logo.setImageResource(Datas.outerLogos[res.get(0).getDisplayOrder()]);
		return convertView;
	}
}
