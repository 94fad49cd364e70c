/*
 * Shows the order summary for one restaurant's chosen menu items and sends the order to the
 * server. The first onCreateView reads the Restaurant from the arguments, fills the item table,
 * works out the totals, loads the bite balance from preferences and the delivery points from the
 * local database, then wires the listeners. Redeeming bites sets redeemedBitePoints, and
 * updateTotal then recomputes every amount from scratch. Confirm runs orderIsValid and then
 * submitOrder, which builds an Order and posts it as JSON. On success the order is saved locally
 * in the background, and the alert's positive button goes back to home.
 */
package ae.calreren.forfoodsake.ui;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.adapters.OrderTableAdapter;
import ae.calreren.forfoodsake.models.DeliveryPoint;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.OrderItem;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.models.response.OrderSubmitResponse;
import ae.calreren.forfoodsake.persistance.DbUtility;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.utils.BitesCalculator;
import ae.calreren.forfoodsake.utils.SpinnerDialog;
import ae.calreren.forfoodsake.utils.Utility;
import ae.calreren.forfoodsake.webservices.RequestListener;
import ae.calreren.forfoodsake.webservices.request.OrderSubmitRequest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderSummaryFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Alert codes passed to showConfirmAlert and dispatched in onPositiveButtonClicked;
	 * ALERT_ERROR has no case there and falls to default.
	 */
	private static final int ALERT_ERROR = 125;
	
	private static final int ALERT_ORDER_SUCCESS = 123;
	
	private static final int ALERT_RESTAURANT_CLOSED = 124;
	
	/**
	 * Argument key for the Restaurant parcelable; its menu items become selectedItems, the lines
	 * of this order.
	 */
	public static final String EXTRA_RESTAURANT = "extra_restaurant";

	public static final String EXTRA_SELECTED_ITEMS = "extra_selected_items";

	private LinearLayout llBitesRedeemedHolder, llGameHolder;

	private TextView tvGameAmount;
 
 	private RelativeLayout rlSubmit,rlCancel,rlEdit;
 	
	private TextView tvTotal;

	private Button btRedeemBites;

	private TextView tvBitesRedeemd, tvBitesAmount, tvBitePoints;

	private EditText etRemarks;

	private ImageView ivPlayGame, ivInnerLogo;

	private Restaurant restaurant;

	private TableLayout tlOrderSummary;

	/**
	 * Sum of count times item cost over items with a positive count, before any redemption; set
	 * only by updateTotal.
	 */
	private double orderCost;

	/**
	 * orderCost minus the money value of redeemedBitePoints; this is the amount shown and sent.
	 */
	private double totalAmount;

	/**
	 * availableBitePoints is read from preferences; redeemedBitePoints is always a multiple of 100
	 * picked in the bites popup.
	 */
	private int availableBitePoints, redeemedBitePoints;

	private double redeemdBitesAmount;

	/**
	 * Index last picked in the bites popup, so reopening it preselects that choice;
	 * redeemedBitePoints equals this index times 100.
	 */
	private int selBitesPointIndex;

	private AutoCompleteTextView atDelivetPoint;

	private DbUtility db;

	private List<DeliveryPoint> deliveryPoints;
	protected static int bitesEnterd=0;
	protected static int biteAmt=0;
	private static FragmentActivity context;
	private List<RestaurentMenuItem> selectedItems;
	private static ArrayList<RestaurentMenuItem> orderSummaryList;

	private PreferenceManagerHelper pm;
	private static String remarks="";
	
	/**
	 * Stays -1 until the user taps a suggestion; orderIsValid rejects the order while it is -1.
	 */
	private int selDpIndex = -1;
	
	private AdapterView.OnItemClickListener deliveryPointselectedlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0,  View arg1, int arg2, long arg3) {
			
			// Records the tapped position; typing text alone never changes it.
			selDpIndex = arg2;
		}
	};
 	private Order order;
	private FragmentNavigationHelper navHelper;
	private int selected=0;
	private ArrayList<RestaurentMenuItem> AllItems;
	private SpinnerDialog sp;
	private LinearLayout ll;
	protected String text;
	private boolean remarksCheck;
	AlertDialog alert;
 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		
		View v = null; 
		// A non-null current view means this fragment was shown before, so the view is reused and
		// taken from its old parent, because an Android view can have only one parent at a time.
		if(getCurrentView() == null) {
			v = inflateView(inflater, R.layout.fragment_order_summery, container, false);
			db = new DbUtility(getDbHelper());
			navHelper = new FragmentNavigationHelper(mContext);
			restaurant = (Restaurant) getParcelable(EXTRA_RESTAURANT);
			selectedItems = restaurant.getMenuItems();
			initViews(v);
			initTableVIew();
			// updateTotal runs before the balance is loaded, so updateAvailableBites then
			// overwrites tvBitePoints with the full balance; nothing is redeemed yet, so the
			// figure matches.
			updateTotal();
			
			
			updateAvailableBites();
			initDeliveryPoints();
			initListeners();
			
			ivInnerLogo.setImageResource(getBannerResourceId());
		} else {
			v = getCurrentView();
			((ViewGroup)v.getParent()).removeView(v);
		}
		return v;
	}

	private void initViews(View rootView) {

		
		llBitesRedeemedHolder = (LinearLayout) rootView.findViewById(R.id.ll_bites_redeemed_holder);
		llGameHolder = (LinearLayout) rootView.findViewById(R.id.ll_game_holder);

		tvGameAmount = (TextView) rootView.findViewById(R.id.tv_game_amount);
		rlSubmit = (RelativeLayout) rootView.findViewById(R.id.rl_order_summery_confirm);
				rlEdit=(RelativeLayout)rootView.findViewById(R.id.rl_order_edit);
		rlCancel= (RelativeLayout) rootView.findViewById(R.id.rl_order_summery_cancel);
				
		atDelivetPoint = (AutoCompleteTextView) rootView.findViewById(R.id.bt_dp_select);
		tvTotal = (TextView) rootView.findViewById(R.id.tv_total_order_summary);

		btRedeemBites = (Button) rootView.findViewById(R.id.bt_redeem_bites);
		tvBitesRedeemd = (TextView) rootView.findViewById(R.id.tv_bites);
		tvBitesAmount = (TextView) rootView.findViewById(R.id.tv_amount);
		tvBitePoints = (TextView) rootView.findViewById(R.id.tv_bite_points);

		etRemarks = (EditText) rootView.findViewById(R.id.et_remarks_order_summary);
		tlOrderSummary = (TableLayout) rootView.findViewById(R.id.lv_order_summary);
		ivPlayGame = (ImageView) rootView.findViewById(R.id.iv_try_me);
		ivInnerLogo = (ImageView) rootView.findViewById(R.id.iv_inner_logo);
	}

	private void initTableVIew() {

		OrderTableAdapter ad = new OrderTableAdapter(tlOrderSummary,mContext);
		ad.addRows(selectedItems);

	}

	private void initListeners() {

		 rlEdit.setOnClickListener(this);
		rlSubmit.setOnClickListener(this);		
		btRedeemBites.setOnClickListener(this);
		ivPlayGame.setOnClickListener(this);
		rlCancel.setOnClickListener(this);
		atDelivetPoint.setOnItemClickListener(deliveryPointselectedlistener);
	}

	// total amt
	private void updateTotal() {

		// Example: 2 items at RM 5 and 1 at RM 3 give orderCost 13; with 100 points redeemed,
		// BitesCalculator.getAmount(100) is taken off to give totalAmount.
		totalAmount = 0;
		orderCost = 0;
		for (RestaurentMenuItem res : selectedItems) {
			if (res.getCount() > 0) {
				orderCost += res.getCount() * res.getItemCost();
			}
		}
		redeemdBitesAmount = BitesCalculator.getAmount(redeemedBitePoints);
		totalAmount = orderCost - redeemdBitesAmount;
		tvTotal.setText(String.format("Total  RM  %.2f", totalAmount));

		if (redeemedBitePoints > 0) {
			llBitesRedeemedHolder.setVisibility(View.VISIBLE);
			tvBitesRedeemd.setText("" + redeemedBitePoints);
			tvBitesAmount.setText(String.format("RM %.2f", redeemdBitesAmount));
		} else {
			llBitesRedeemedHolder.setVisibility(View.GONE);
		}
		// Shows the balance left after the current redemption.
		tvBitePoints.setText("" + (availableBitePoints - redeemedBitePoints));
	}

	private int getBannerResourceId() {
		// displayOrder is used directly as an index into the banners array, so it must lie within
		// that array.
		return Utility.banners[restaurant.getDisplayOrder()];
	}

	private void updateAvailableBites() {
 		
		availableBitePoints = PreferenceManagerHelper.getInstance(mContext)
				.getInt("PMHbitePoints");
		tvBitePoints.setText("" + availableBitePoints);
	}

	private void initDeliveryPoints() {

		deliveryPoints = db.getAllDeliveryPoints();
		
		atDelivetPoint.setAdapter(new ArrayAdapter<DeliveryPoint>(mContext,
				android.R.layout.select_dialog_item, deliveryPoints));
		
		// Puts back the name of a point already tapped; otherwise the first point's name is only a
		// hint, which does not count as a selection.
		if(selDpIndex != -1 ){
			atDelivetPoint.setText(deliveryPoints.get(selDpIndex).getName());
		}else if(deliveryPoints.size()>0) {
			atDelivetPoint.setHint(deliveryPoints.get(0).getName());
		}
	}
	private void updateRemark(){
		if (remarks != null){
			etRemarks.setText(remarks);
		}
	}

	private boolean orderIsValid() {

		boolean valid = false;
		// Valid only when a suggestion was tapped and the field text still equals some point's
		// name exactly, case included.
		if (selDpIndex != -1) {
			// The text may have been edited after the tap, so it must still name a point.
			for (DeliveryPoint dp : deliveryPoints) {
				valid = valid || dp.getName().equals(atDelivetPoint.getText().toString());
			}
		}
		if (!valid) {
			showToast(getString(R.string.not_valid_pickup_point_msg));
		}
		
		return valid;
	}

	private void showBitesPopup() {

		// 100 points is the redemption step, so a smaller balance leaves nothing to redeem beyond
		// zero.
		if (availableBitePoints < 100) {
			showAlertDialog(getString(R.string.not_enough_bites_msg));
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setSingleChoiceItems(getBitesList(), selBitesPointIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the option index, so index 2 gives 200 points; updateTotal then
						// refreshes the total, the redeemed row and the balance shown.
						selBitesPointIndex = which;
						redeemedBitePoints = which * 100;
						updateTotal();
						dialog.dismiss();
					}
				});

		builder.setTitle("Select bites to redeem:");
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private String[] getBitesList() {

		// With 350 available points and an order of RM 30 or more, count is 3 and the options are
		// "0", "100", "200" and "300". A step is offered only while its amount stays within the
		// order cost, so the total never goes below zero. The leading 0 lets the user undo a
		// redemption.
		int count = Math.min(availableBitePoints / 100,
				(int) (orderCost / BitesCalculator.getAmount(100)));
		String[] s = new String[count + 1];
		for (int i = 0; i < count + 1; i++) {
			s[i] = String.valueOf(i * 100);
		}
		return s;
	}

	private void submitOrder() {
		showProgressDialog();
		remarks=etRemarks.getText().toString();
		String dpText = atDelivetPoint.getText() .toString();
		
		String dpId = "";
		
		// Looks the point up by its name; when names repeat, a later match overwrites an earlier
		// one, and dpId stays empty if nothing matches.
		for(DeliveryPoint dp : deliveryPoints) {
			
			if(dp.getName().equals(dpText)) {
				
				dpId = dp.getId();
			}
		}
		
		
		showToast("SUCCES");	
		order = new Order();

		order.setResId(restaurant.getRestaurantId());
		order.setStudentId(Utility.getDeviceId(mContext));
		order.setBitePointAmount(BitesCalculator.getAmount(redeemedBitePoints));
		// Bites gained come from orderCost before redemption, not from totalAmount.
		order.setBitesGained(BitesCalculator.getBites(orderCost));
		order.setBitesRedeemed(redeemedBitePoints);
		// Date is the device's local time in this pattern when the order is submitted.
		order.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
		order.setGameCost(0.0);
		order.setLocationID(dpId);
		order.setOrderCost(orderCost);
		order.setTotalAmount(totalAmount);
		order.setRemarks(remarks);
		Log.d("DP", "ID:"+order.getLocationID());
		List<OrderItem> oItems = new ArrayList<OrderItem>();
		// Every entry in selectedItems is copied, including those whose count is zero.
		for (RestaurentMenuItem item : selectedItems) {

			OrderItem orderItem = new OrderItem();
			orderItem.setItemCost(item.getItemCost());
			orderItem.setItemCount(item.getCount());
			orderItem.setItemId(item.getItemId());
			orderItem.setItemName(item.getItemName());
			oItems.add(orderItem);
		}

		order.setOrderItems(oItems);
		
		// The response branches are: no connection, result code 300 for a closed restaurant,
		// success, and any other result. Each branch hides the progress dialog, but on success it
		// is hidden only once the local save has finished.
		OrderSubmitRequest ors = new OrderSubmitRequest(mContext, new RequestListener<OrderSubmitResponse>() {
			@Override
			public void onCompleted(final OrderSubmitResponse object) {
 
				if (!object.isConnected()) {
					
					hideProgressDialog();
					showToast(getString(R.string.no_internet_msg));
					
				} else if(object.getResult() == 300) {
					
					hideProgressDialog();
					showConfirmAlert("Alert", "Sorry the restaurant is closed.Your order cannot be placed.",
							"OK", "", ALERT_RESTAURANT_CLOSED);
					
				} else if (object.isSuccess()) {
					
					// The order number from the server is set before the local save, so the stored
					// record includes it.
					order.setOrderNo(object.getOrderId());
					
					db.saveOrderInBackground(order, new DbUtility.OnSaveCompleted() {
						
						@Override
						public void onSaveComplete() {
							
							hideProgressDialog();
							
							showConfirmAlert("Congrats..!",
									"Your order has been placed,\n Your order no. is "
											+ object.getOrderId(),
									"OK", "", ALERT_ORDER_SUCCESS);
						}
					});
					
				} else {
					hideProgressDialog();
					showConfirmAlert("Alert", "Some unexpected error occurred please try again later.",
							"OK", "", ALERT_ERROR);
				}
				
				Log.d("MSG", "" + object.getResult());
			}
		});

		// Serialized only after every field is set; the listener above works on this same order
		// object.
		ors.execute(order.toJson());

	}



	private void saveOrderDetailsToLocal(String orderNo) {
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_redeem_bites:
			showBitesPopup();
			break;
		case R.id.rl_order_edit:
			showMenuPage();
			break;
		case R.id.rl_order_summery_cancel:
			
			navHelper.showHomeFragment(false, false);
			
			break;
		case R.id.rl_order_summery_confirm:
			if (orderIsValid()) {
				submitOrder();
			}
			break;
		}
	}

	private void showMenuPage() {
		navHelper.showMenuPage(restaurant,true);
	}
	
	@Override
	public void onPositiveButtonClicked(DialogInterface dialog, int alertCode, Object... params) {
		
		// Both the success and the restaurant-closed alerts lead home; the base class handles the
		// button after this switch.
		switch (alertCode) {
		case ALERT_ORDER_SUCCESS:
			
			navHelper.showHomeFragment(true, true);
			
			break;
			
		case ALERT_RESTAURANT_CLOSED:
			
			navHelper.showHomeFragment(true, true);
			break;

		default:
			break;
		}
		
		super.onPositiveButtonClicked(dialog, alertCode, params);
	}
}
