/*
 * Shows a list of orders read from the local database, either current orders or the usual ones,
 * chosen by the int extra under DISPLAY_TYPE, and sends a tapped row to the order status screen or
 * the order summary screen. onCreateView first builds the database and navigation helpers and
 * binds the views. It then loads the orders field and heading for the chosen mode, and only after
 * that attaches the adapter and click listener. The adapter and the listener both read the shared
 * orders field and displayType, so those two must be set before the list can show or be tapped.
 */
package ae.calreren.forfoodsake.ui;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.OrderItem;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.persistance.DbUtility;
import ae.calreren.forfoodsake.utils.BitesCalculator;
import ae.calreren.forfoodsake.utils.Datas;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHistoryFragment extends BaseFragment {

	private TextView tvNothing;
	private TextView tvHeading;

	private ListView lvOrderHistory;
	/**
	 * Shared by the adapter and the click listener. A row position indexes straight into this
	 * list, so the list must stay the same one the adapter was built on.
	 */
	private List<Order> orders;

	/**
	 * Key for the int extra read in onCreateView. A value of 0 loads current orders and any other
	 * value loads the usuals, but row formatting and click routing treat only exactly 1 as history
	 * mode.
	 */
	public static final String DISPLAY_TYPE = "DisplayMode";

	public static final int DISPLAY_CURRENT_ORDER = 0;
	public static final int DISPLAY_ORDER_HISTORY = 1;

	private DbUtility db;

	private FragmentActivity context;
	private FragmentNavigationHelper navHelper;
	
	private int displayType;
	private ArrayList<Order> allOrders;
	private ArrayList<Order> orderList;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		context = getActivity();
		View rootView = inflateView(inflater, R.layout.fragment_my_order_history,
				container, false);

		db = new DbUtility(getDbHelper());
		navHelper = new FragmentNavigationHelper(mContext);

		initViews(rootView);

		// Read before loading, because the loading branch, the date format of each row and the
		// click routing all depend on it.
		displayType = getExtraInt(DISPLAY_TYPE);
		
		if (displayType == DISPLAY_CURRENT_ORDER) {
			initCurrentOrders();
		} else {
			initUsualOrders();
		}

		// Must run after orders is loaded, since it checks that list and the adapter wraps it.
		initListView(rootView);

		initListeners();
		return rootView;
	}

	private void initViews(View rootView) {
		tvHeading = (TextView) rootView.findViewById(R.id.tv_heading);
		tvNothing = (TextView) rootView.findViewById(R.id.tv_nothing);
		lvOrderHistory = (ListView) rootView
				.findViewById(R.id.lv_my_order_history);

	}

	private void initCurrentOrders() {
		orders = db.getAllCurrentOrders();
		setTitle("Current Orders");
	}

	private void initUsualOrders() {
		orders = db.getAllUsualOrders();
		setTitle("The Usuals");
	}
	
	private void setTitle(String s){
		tvHeading.setText(s);
	}

	/**
	 * A null or empty list only reveals the placeholder text and sets no adapter, though
	 * initListeners still attaches the click listener.
	 */
	private void initListView(View rootView) {
		if (orders == null || orders.size() == 0) {
			tvNothing.setVisibility(View.VISIBLE);
		} else {
			lvOrderHistory.setAdapter(new OrderHistoryAdapter());
		}
	}

	private void initListeners() {
		lvOrderHistory.setOnItemClickListener(orderClickListener);
	}

	private AdapterView.OnItemClickListener orderClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			// Position maps one-to-one onto orders because the adapter was constructed over this
			// same list.
			Order selOrder = orders.get(position);

			// In history mode the order is turned into its restaurant whose menu holds only this
			// order's items, each converted with the order's restaurant id, and that restaurant
			// goes to the summary page.
			if (displayType == DISPLAY_ORDER_HISTORY) {
				List<RestaurentMenuItem> items = new ArrayList<RestaurentMenuItem>();
				for (OrderItem oItem : selOrder.getOrderItems()) {
					items.add(oItem.toMenuItem(selOrder.getResId()));
				}
				Restaurant res = db.getRestaurantById(selOrder.getResId());
				res.setMenuItems(items);

				navHelper.showOrderSummaryPage(res, true);
			}else{
				// Any other mode opens the status screen with the Order object itself.
				navHelper.showOrderStatusFragment(selOrder);
			}
		}
	};

	/**
	 * Backs the list with the shared orders field and reuses row views through ViewHolder tags.
	 */
	class OrderHistoryAdapter extends ArrayAdapter<Order> {

		public OrderHistoryAdapter() {
			super(mContext, R.layout.order_history_list_row, orders);
		}

		class ViewHolder {
			public TextView tvOrderNo;
			public TextView tvOrderTotal;
			public TextView tvOrderDate;
			public TextView tvOrderBitePoints;
			public ImageView ivInnerLogo;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder vh = null;
			// A fresh row is inflated and its children looked up once; storing the holder as the
			// tag lets a reused view skip the findViewById calls.
			if (view == null) {
				vh = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.order_history_list_row, null);
				vh.tvOrderNo = (TextView) view
						.findViewById(R.id.tv_order_history_order_no);
				vh.tvOrderDate = (TextView) view
						.findViewById(R.id.tv_order_history_order_date);
				vh.tvOrderTotal = (TextView) view
						.findViewById(R.id.tv_order_history_order_total);
				vh.tvOrderBitePoints = (TextView) view
						.findViewById(R.id.tv_order_history_bite_no);
				vh.ivInnerLogo = (ImageView) view
						.findViewById(R.id.iv_order_history_logo);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			Order o = orders.get(position);
			Restaurant res = db.getRestaurantById(o.getResId());
			// The restaurant's display order indexes Datas.outerLogos; an out-of-range index is
			// caught and logged, and the row keeps whatever image it already had.
			try {
				vh.ivInnerLogo.setImageResource(Datas.outerLogos[res
						.getDisplayOrder()]);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			vh.tvOrderNo.setText(o.getOrderNo() + "");

			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
			SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
			// Stored dates are parsed with this pattern. History rows show only the day as
			// dd-MM-yyyy and other rows only the time, so a stored time of 14:05:00 shows as 02:05
			// PM.
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = null;
			try {
				d = sdfDate.parse(o.getDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String date_time;

			if (displayType == DISPLAY_ORDER_HISTORY) {
				date_time = sdf2.format(d);
			} else {
				date_time = sdf.format(d);
			}
			vh.tvOrderDate.setText(date_time);
			// Shown total is order cost plus game cost minus the amount BitesCalculator gives for
			// the redeemed bites. For example, 30 + 5 - 2 shows 33.00.
			vh.tvOrderTotal
					.setText(String.format("%.2f", o.getOrderCost()
							+ o.getGameCost() - BitesCalculator.getAmount(o
							.getBitesRedeemed())));

			// status 6: green, status 4: red, anything else: orange
			if (o.getOrderStatus() == Constants.orderCompleted) {
				vh.tvOrderBitePoints
						.setBackgroundResource(R.drawable.circle_background_green);
			} else if (o.getOrderStatus() == Constants.orderCancelled) {
				vh.tvOrderBitePoints
						.setBackgroundResource(R.drawable.circle_background_red);
			} else {
				vh.tvOrderBitePoints
						.setBackgroundResource(R.drawable.circle_background_orange);
			}

			// The circle's text is bites gained, while its background colour comes from the order
			// status chosen above.
			vh.tvOrderBitePoints.setText(o.getBitesGained() + "");

			return view;

		}
	}
}
