/*
 * Shows a single order, received as a parcelable extra, with its status, a table of the ordered
 * items, any bites redeemed and the total, and lets the user reorder or send a ringer request.
 * onCreateView loads the order and rebuilds its restaurant so the menu holds only the ordered
 * items. It then binds views and listeners and fills in the status text and the item table; the
 * order and restaurant fields feed every later step. Which status panel appears depends on the
 * hours elapsed since the order date, compared with an int preference. A successful ringer
 * response updates the button, disables the ringer image and writes the new status to the
 * database.
 */
package ae.calreren.forfoodsake.ui;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.adapters.OrderTableAdapter;
import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.OrderItem;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.models.response.BaseResponse;
import ae.calreren.forfoodsake.persistance.DbUtility;
import ae.calreren.forfoodsake.persistance.OrderHistoryDataSource;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.webservices.RequestListener;
import ae.calreren.forfoodsake.webservices.request.RingerRequest;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OrderStatusFragment extends BaseFragment {

	private ImageView ivInnerLogo;

	private Restaurant restaurant;
	private LinearLayout llBitesHolder,llGameHolder;
	private TextView tvBitesCount;
	private TextView tvBitesAmount;
	private TextView tvGameCount,tvGameAmount;

	private Button btStatus;

	private RelativeLayout rlstatusBeforeDelay;
	private RelativeLayout rlstatusAfterDelay;

	private Button btOrderAgain;
	private Button btOrderAgain2;

	private ImageView ivRinger;

	private Order order;

	private TableLayout tlOrderSummary;

	private DbUtility db;
	private TextView tvTotal;

	private PreferenceManagerHelper pm;

	private FragmentNavigationHelper navHelper;
	private OrderHistoryDataSource orderHistory;

	public static final String EXTRA_ORDER = "extra_order";

	public static String selectedOrderId;
	public static int resLogoPos;

	public static boolean isDelayed = false;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflateView(inflater,
				R.layout.fragment_order_history_details, container, false);

		pm = PreferenceManagerHelper.getInstance(getActivity());
		navHelper = new FragmentNavigationHelper(mContext);

		db = new DbUtility(getDbHelper());
		// The order must be set before getRestaurantFromOrder, which reads its items and
		// restaurant id.
		order = (Order) getParcelable(EXTRA_ORDER);
		restaurant = getRestaurantFromOrder();
		
		initViews(rootView);
		initListeners();

		setUpViews();
		initTableAdapter();
		return rootView;
	}

	/**
	 * Converts each order item into a menu item tied to the order's restaurant and sets them as
	 * that restaurant's menu. The item table and the Order Again path then see only what was
	 * ordered.
	 */
	private Restaurant getRestaurantFromOrder() {
		 List<RestaurentMenuItem> items = new ArrayList<RestaurentMenuItem>();
		 for(OrderItem oItem : order.getOrderItems()){
			 items.add(oItem.toMenuItem(order.getResId()));
		 }
		 Restaurant res = db.getRestaurantById(order.getResId());
		 res.setMenuItems(items);
		return res;
	}

	private void initViews(View rootView) {
		tlOrderSummary = (TableLayout) rootView
				.findViewById(R.id.lv_order_summary);

		tvTotal = (TextView) rootView.findViewById(R.id.tv_total_order_summary);
		ivInnerLogo = (ImageView) rootView.findViewById(R.id.iv_inner_logo);

		llBitesHolder = (LinearLayout) rootView
				.findViewById(R.id.ll_bites_redeemed_holder);
		// Starts hidden; setUpViews reveals it only when bites were redeemed.
		llBitesHolder.setVisibility(View.GONE);
		
		llGameHolder = (LinearLayout) rootView.findViewById(R.id.ll_game_holder);
		llGameHolder.setVisibility(View.GONE);
		

		tvBitesCount = (TextView) rootView.findViewById(R.id.tv_bites);
		tvBitesAmount = (TextView) rootView.findViewById(R.id.tv_amount);
		tvGameCount = (TextView) rootView.findViewById(R.id.tv_game_count);
		tvGameAmount = (TextView) rootView.findViewById(R.id.tv_game_amount);
		

		btStatus = (Button) rootView.findViewById(R.id.bt_status);

		rlstatusBeforeDelay = (RelativeLayout) rootView
				.findViewById(R.id.rl_status_holder_before_delay);
		rlstatusAfterDelay = (RelativeLayout) rootView
				.findViewById(R.id.rl_status_holder_after_delay);

		btOrderAgain = (Button) rootView.findViewById(R.id.bt_order_again);
		btOrderAgain2 = (Button) rootView.findViewById(R.id.bt_order_again2);

		ivRinger = (ImageView) rootView.findViewById(R.id.iv_ringer);
	}

	private void initListeners() {
		// Both reorder buttons share one listener that opens the menu page for the rebuilt
		// restaurant.
		btOrderAgain.setOnClickListener(orderMoreListener);
		btOrderAgain2.setOnClickListener(orderMoreListener);

		ivRinger.setOnClickListener(ringerClickListener);
	}

	private void setUpViews() {

		// Only one of the two status panels is made visible, chosen by elapsed time rather than by
		// the order status.
		if (orderIsDelayed()) {
			rlstatusAfterDelay.setVisibility(View.VISIBLE);
		} else {
			rlstatusBeforeDelay.setVisibility(View.VISIBLE);

		}

		int orderStatus = order.getOrderStatus();
		String statusText = "Status:  ";

		// Maps the stored status code to a label; any code other than the four checked here reads
		// "In Progress".
		if (orderStatus == Constants.orderPlaced) {
			statusText = statusText + "Waiting for Confirmation";
		} else if (orderStatus == Constants.orderCancelled) {
			statusText = statusText + "Cancelled";
		} else if (orderStatus == Constants.orderConfirmed) {
			statusText = statusText + "Confirmed";
		} else if (orderStatus == Constants.orderDelayed) {
			statusText = statusText + "Ringer sent";
			// Once a ringer has been sent, the ringer image stops reacting to taps on this screen.
			ivRinger.setClickable(false);
		} else {
			statusText = statusText + "In Progress";
		}
		btStatus.setText(statusText);

		// The bites line appears only for a positive redeemed count, and its amount is the order's
		// own stored bite point amount.
		if(order.getBitesRedeemed()>0){
			llBitesHolder.setVisibility(View.VISIBLE);
			tvBitesAmount.setText("(-)RM  " + order.getBitePointAmount());
			tvBitesCount.setText(order.getBitesRedeemed() + "");			
		}
		// Formatted to two decimals, so a total of 12.5 shows as "Total  RM  12.50".
		tvTotal.setText("Total  RM  " + String.format("%.2f", order.getTotalAmount()));
	}

	private void initTableAdapter() {
		OrderTableAdapter ad = new OrderTableAdapter(tlOrderSummary, mContext);
		ad.addRows(restaurant.getMenuItems());
	}

	private View.OnClickListener orderMoreListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			showMenuPage();
		}
	};

	private void showMenuPage() {
		navHelper.showMenuPage(restaurant, false);
	}

	private View.OnClickListener ringerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			sendRinger();
		}
	};

	/**
	 * Posts the order as JSON through RingerRequest. The callback first hides the progress dialog,
	 * then branches on connectivity, result code and success.
	 */
	private void sendRinger() {
		RingerRequest req = new RingerRequest(mContext,
				new RequestListener<BaseResponse>() {
					@Override
					public void onCompleted(final BaseResponse object) {
						hideProgressDialog();
						if (!object.isConnected()) {
							showToast(getString(R.string.no_internet_msg));
						} else if (object.getResult() == 300) {
							hideProgressDialog();
						} else if (object.isSuccess()) {
							showToast("Ringer alert send successfully");
							// The button text and the ringer lock change only on this screen; the
							// database update below lets later loads show the ringer-sent status.
							btStatus.setText("Confirmed\n(Ringer send)");
							ivRinger.setClickable(false);
							// 5 = ringer sent
							db.changeOrderStatus(order.getOrderNo(), Constants.orderDelayed);
						} else {
							showToast("Some unexpected error occurred please try again later.");
						}
						Log.d("MSG", "" + object.getResult());
					}
				});
		req.execute(order.toJson());
	}

	/**
	 * Returns true when the whole hours since the order date reach the int preference
	 * "PMHringerTime". For example, an order placed 3 h 40 min ago gives 3, so a preference of 3
	 * returns true and a preference of 4 returns false. Any parse or other exception is logged and
	 * yields false, which shows the before-delay panel.
	 */
	private boolean orderIsDelayed() {

		try {
			long now = System.currentTimeMillis();
			// java.sql.Date only wraps the current millis here, and getTime gives the same value
			// back.
			Date nowD = new Date(now);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date orderD = sdf.parse(order.getDate());

			long diff = nowD.getTime() - orderD.getTime();
			long diffInHours = 0;
			// Above Gingerbread TimeUnit does the conversion; otherwise the milliseconds are
			// divided by 3,600,000. Both paths truncate toward zero.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD){
				diffInHours = TimeUnit.MILLISECONDS.toHours(diff);
			}else{
				diffInHours= diff/(3600*1000L);
			}

			if (diffInHours >= pm.getInt("PMHringerTime")) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
