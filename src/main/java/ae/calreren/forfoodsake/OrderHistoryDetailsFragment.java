/*
 * Shows one past order from local storage, chosen by the static selectedOrderId. initListView
 * reads the order and its items, sets the logo from resLogoPos, and picks which status holder to
 * show from checkIfOrderIsDelayed. It then fills in the status text, the bites row and game row
 * when they are nonzero, the net total and the item table. Tapping the ringer calls the "ringer"
 * web service; on success it marks the order delayed in local storage.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.adapters.OrderTableAdapter;
import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.listeners.OnWebServiceCompleted;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.OrderItem;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.persistance.OrderHistoryDataSource;
import ae.calreren.forfoodsake.persistance.OrderHistoryItemsDataSource;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.utils.BitesCalculator;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.webservices.WebServiceHelper;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import java.sql.Date;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one past order: status, ringer, items, bites redeemed, game cost and total. selectedOrderId
 * and resLogoPos must be set before this fragment is shown.
 */
public class OrderHistoryDetailsFragment extends Fragment {

	private TableLayout lvOrderSummary;
	private TextView tvTotal;
	private ImageView ivInnerLogo;
	/**
	 * Index into Datas.innerLogos; it must be set before the view is created.
	 */
	public static int resLogoPos;
	private LinearLayout llBitesHolder;
	private TextView tvBitesCount;
	private TextView tvBitesAmount;
	/**
	 * Key used for the order, its items and the ringer request.
	 */
	public static String selectedOrderId;
	private Button btStatus;
	private RelativeLayout rlstatusBeforeDelay;
	private RelativeLayout rlstatusAfterDelay;
	private ImageView ivRinger;
	private Button btOrderAgain;
	public static boolean isDelayed = false;
	private PreferenceManagerHelper pm;
	private LinearLayout llGameHolder;
	private TextView tvGameAmount;
	private TextView tvGameCount;
	private Button btOrderAgain2;
	
	/**
	 * Opened in initViews and shared by initListView, checkIfOrderIsDelayed, sendDelayedRequest's
	 * success branch and goToMenuPage.
	 */
	private OrderHistoryDataSource oh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order_history_details, container, false);
		pm = PreferenceManagerHelper.getInstance(getActivity());
		initViews(rootView);
		return rootView;
	}

	private void initViews(View rootView) {
		oh = new OrderHistoryDataSource(getActivity());
		initListView(rootView);
	}

	public void orderAgain(View v) {
		goToMenuPage();
	}

	private void initListView(View rootView) {
		lvOrderSummary = (TableLayout) rootView.findViewById(R.id.lv_order_summary);
		tvTotal = (TextView) rootView.findViewById(R.id.tv_total_order_summary);
		ivInnerLogo = (ImageView) rootView.findViewById(R.id.iv_inner_logo);
		ivInnerLogo.setImageResource(Datas.innerLogos[resLogoPos]);
		llBitesHolder = (LinearLayout) rootView.findViewById(R.id.ll_bites_redeemed_holder);
		// The bites and game rows start GONE and are shown below only when their values are
		// nonzero.
		llBitesHolder.setVisibility(View.GONE);
		llGameHolder = (LinearLayout) rootView.findViewById(R.id.ll_game_holder);
		llGameHolder.setVisibility(View.GONE);
		tvBitesCount = (TextView) rootView.findViewById(R.id.tv_bites);
		tvBitesAmount = (TextView) rootView.findViewById(R.id.tv_amount);
		// game
		tvGameCount = (TextView) rootView.findViewById(R.id.tv_game_count);
		tvGameAmount = (TextView) rootView.findViewById(R.id.tv_game_amount);
		btStatus = (Button) rootView.findViewById(R.id.bt_status);
		rlstatusBeforeDelay = (RelativeLayout) rootView.findViewById(R.id.rl_status_holder_before_delay);
		rlstatusAfterDelay = (RelativeLayout) rootView.findViewById(R.id.rl_status_holder_after_delay);
		btOrderAgain = (Button) rootView.findViewById(R.id.bt_order_again);
		btOrderAgain2 = (Button) rootView.findViewById(R.id.bt_order_again2);
		ivRinger = (ImageView) rootView.findViewById(R.id.iv_ringer);
		ivRinger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendDelayedRequest();
			}
		});
		btOrderAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToMenuPage();
			}
		});
		btOrderAgain2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToMenuPage();
			}
		});
		// This must run before the visibility choice, because it is what may set isDelayed.
		checkIfOrderIsDelayed();
		if(!isDelayed)
			rlstatusBeforeDelay.setVisibility(View.VISIBLE);
		else
			rlstatusAfterDelay.setVisibility(View.VISIBLE);
		OrderHistoryItemsDataSource oi = new OrderHistoryItemsDataSource(getActivity());
		double total = 0.00;
		Log.d("OrderId", selectedOrderId);
		ArrayList<RestaurentMenuItem> menu = new ArrayList<RestaurentMenuItem>();
		Order m = oh.getByOrderId(selectedOrderId);
		for (OrderItem item : oi.getByOrderId(selectedOrderId)) {
			// Each stored item is turned into a menu item with the order's restaurant id.
			menu.add(item.toMenuItem(m.getResId()));
		}
		int orderStatus = m.getOrderStatus();
		String statusText = "Status:  ";
		// Any status code not matched below reads "In Progress". A delayed order also makes the
		// ringer unclickable, so it cannot be sent twice.
		if (orderStatus == Constants.orderPlaced) {
			statusText += "Waiting for Confirmation";
		} else if (orderStatus == Constants.orderCancelled) {
			statusText += "Cancelled";
		} else if (orderStatus == Constants.orderConfirmed) {
			statusText += ("Confirmed");
		} else if (orderStatus == Constants.orderDelayed) {
			statusText += "Ringer sent";
			ivRinger.setClickable(false);
		} else{
			statusText += "In Progress";
		}
		btStatus.setText(statusText);

		int bitesRedeemed = m.getBitesRedeemed();
		// BitesCalculator returns an int, so the discount shown and subtracted is a whole amount.
		int redeemAmount = BitesCalculator.getAmount(m.getBitesRedeemed());
		double gameCost = m.getGameCost();
		
		if (bitesRedeemed != 0) {
			llBitesHolder.setVisibility(View.VISIBLE);
			tvBitesAmount.setText("(-)RM  " + redeemAmount);
			tvBitesCount.setText("" + bitesRedeemed );
		}
		Log.d("gameCost",gameCost+"");
		if(gameCost != 0){
			llGameHolder.setVisibility(View.VISIBLE);
			tvGameAmount.setText("RM  " +gameCost);
			// The game cost fills both the amount field and the count field.
			tvGameCount.setText(""+gameCost);
		}
		// The net total, as the order's Current orders row shows it.
		total =  (m.getOrderCost() + gameCost - redeemAmount);
		// For example, an order cost of 20.00 and a game cost of 2.0, with bites worth 3, give
		// "Total  RM  19.00".
		tvTotal.setText("Total  RM  " + String.format("%.2f", total));
		OrderTableAdapter ad = new OrderTableAdapter(lvOrderSummary, getActivity());
		ad.addRows(menu);
	}

	protected void sendDelayedRequest() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("orderId", selectedOrderId);
			WebServiceHelper ws = new WebServiceHelper(getActivity(),
					"ringer", jo, true);
			ws.execute((Void[]) null);
			ws.setOnWebServiceCompletedListener(new OnWebServiceCompleted() {
				@Override
				public void WebServiceCompleted(JSONObject jo) {
					String status="";
					try {
						// If "sysresult" is missing, status stays "" and the unknown-error toast
						// is shown.
						status = jo.getString("sysresult");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// "NetworkError" must match case exactly here, while "success" below is
					// compared case-insensitively.
					if(status.equals("NetworkError")){
						Toast.makeText(getActivity(), "Network error,Please check your internet connection.", Toast.LENGTH_SHORT).show();
					}else if(status.equalsIgnoreCase("success")){
						Toast.makeText(getActivity(), "Success yringer alert send succesfull.", Toast.LENGTH_SHORT).show();
						btStatus.setText("Confirmed\n(Ringer send)");
						ivRinger.setClickable(false);
						// The local status is stored as delayed, so reopening this order shows
						// "Ringer sent" with the ringer disabled.
						oh.changeOrderStatus(selectedOrderId, Constants.orderDelayed);
			}else{
				Toast.makeText(getActivity(), "Some unknown error occured,please try again later.", Toast.LENGTH_SHORT).show();
			}
		}

		});
		} catch (JSONException e) {
		e.printStackTrace();
		}
	}
	private void checkIfOrderIsDelayed(){
		long now = System.currentTimeMillis();
		Order mOrder = oh.getByOrderId(selectedOrderId);
		java.sql.Date nowD = new java.sql.Date(now);
		Log.d("NOW", nowD+"");
		// The order date is stored as epoch milliseconds in a string; parseLong throws on any
		// other format.
		long orderTime = Long.parseLong(mOrder.getDate());
		java.sql.Date orderD = new java.sql.Date(orderTime);
		Log.d("ORDER", orderD+"");
		long diff = nowD.getTime() - orderD.getTime();
		long diffInHours = 0;
		// Both branches truncate to whole hours: an order placed 2 h 59 min ago gives 2.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
			diffInHours = TimeUnit.MILLISECONDS.toHours(diff);
		}else{
			diffInHours =  diff / (60 * 60 * 1000);
		}
			
			// The threshold comes from the "PMHringerTime" preference. With a value of 2 and 2
			// hours elapsed, isDelayed becomes true; this method only ever sets it to true.
			if(diffInHours >= pm.getInt("PMHringerTime"))
				isDelayed = true;
				Log.d("DIFFERENCE", diffInHours+"");
	}
	protected void goToMenuPage() {
		Order mOrder = oh.getByOrderId(selectedOrderId);
		mOrder.getResId();
	}
}
