/*
 * Binds order history rows, reusing recycled views, with order number, a date or time, the net
 * total and a bites-gained badge. The restaurant logo comes from a database lookup of the order's
 * display position, which indexes Datas.outerLogos, and the badge colour follows the order status.
 */
package ae.calreren.forfoodsake.adapters;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.persistance.RestaurantDataSource;
import ae.calreren.forfoodsake.utils.BitesCalculator;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.utils.FragmentHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrderHistoryAdapter extends BaseAdapter {
	private Context context;

	private int resourceId;
	private ArrayList<Order> orders;

	public OrderHistoryAdapter(ArrayList<Order> orders, int resourceId, Context context) {
		this.orders = orders;
		this.resourceId = resourceId;
		this.context = context;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inf.inflate(resourceId, null);
		}

		// Bind the row every time, recycled rows included
		Order o = orders.get(position);

		TextView tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_history_order_no);
		TextView tvOrderDate = (TextView) convertView.findViewById(R.id.tv_order_history_order_date);
		TextView tvOrderTotal = (TextView) convertView.findViewById(R.id.tv_order_history_order_total);
		TextView tvOrderBitePoints = (TextView) convertView.findViewById(R.id.tv_order_history_bite_no);
		ImageView ivInnerLogo = (ImageView) convertView
				.findViewById(R.id.iv_order_history_logo);

		// A data source is opened and closed for every bound row, and the display order it returns
		// must be a valid index into Datas.outerLogos.
		RestaurantDataSource rd = new RestaurantDataSource(context);
		int innerLogoPos = rd.getDisplayOrder(o.getResId());
		rd.close();
		ivInnerLogo.setImageResource(Datas.outerLogos[innerLogoPos]);

		tvOrderNo.setText("" + o.getOrderNo());
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
		// The stored date is a string of epoch milliseconds, so it must parse as a long or binding
		// throws NumberFormatException.
		Date d = new Date(Long.parseLong(o.getDate()));
		String date_time;
		// On the order history screen rows show the day as dd-MM-yyyy; on any other screen they
		// show the time of day, e.g. 07:05 PM, in the default locale and time zone.
		if (FragmentHelper.currFragmentId == FragmentHelper.OrderHistoryFragment){
			date_time = sdf2.format(d);
		}
		else
			date_time = sdf.format(d);
		tvOrderDate.setText(date_time);
		// Net total is order cost plus game cost less the value of redeemed bites, e.g. 12.50 +
		// 2.00 - 1.00 = 13.50, shown to two decimals.
		tvOrderTotal.setText(String.format("%.2f",
				o.getOrderCost()+o.getGameCost()-BitesCalculator.getAmount(o.getBitesRedeemed())));
		
		// Completed orders get a green badge, cancelled ones a red one, and every other status an
		// orange one.
		if (o.getOrderStatus() == Constants.orderCompleted)
			tvOrderBitePoints
					.setBackgroundResource(R.drawable.circle_background_green);
		else if (o.getOrderStatus() == Constants.orderCancelled)
			tvOrderBitePoints
					.setBackgroundResource(R.drawable.circle_background_red);
		else
			tvOrderBitePoints
					.setBackgroundResource(R.drawable.circle_background_orange);
		tvOrderBitePoints.setText("" + o.getBitesGained());

		return convertView;
	}

}
