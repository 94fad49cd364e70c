/*
 * Handles a pushed notice that part of an order could not be served, reading everything from the
 * shared Datas.pushData JSON. initListView puts every item in the table, collects the available
 * ones and shows their cost plus the game amount as the total. Each button first asks for
 * confirmation, then takes one of three paths. Proceed rewrites pushData with only the available
 * items. Revise loads the restaurant's menu into MenuPageFragment. Cancel just returns. Each path
 * that goes through restarts MainActivity and finishes this activity.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.adapters.OrderTableAdapter;
import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.persistance.MenuItemDataSource;
import ae.calreren.forfoodsake.persistance.RestaurantDataSource;
import ae.calreren.forfoodsake.utils.BitesCalculator;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.utils.FragmentHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOrderFailedActivity extends Activity implements
		View.OnClickListener {

	private Button btProceed;
	private Button btCancel;
	private Button btRevice;
	private boolean status;
	private TableLayout lvOrderSummary;
	private TextView tvOrderTotal;
	/**
	 * Items whose status equals Constants.itemAvilable, filled by initListView and sent by
	 * placeNewOrder.
	 */
	ArrayList<RestaurentMenuItem> availableItem;
	/**
	 * Sum of cost times count over the available items only; the game amount is not included.
	 */
	private double total;
	private TextView tvGameAmount;
	private LinearLayout llGameHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_notification_non_availability_order);
		btProceed = (Button) findViewById(R.id.bt_proceed);
		btCancel = (Button) findViewById(R.id.bt_cancel);
		btRevice = (Button) findViewById(R.id.bt_revice);
		tvOrderTotal = (TextView) findViewById(R.id.tv_total_order_summary);
		btProceed.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		btRevice.setOnClickListener(this);
		tvGameAmount = (TextView) findViewById(R.id.tv_game_amount);
		llGameHolder = (LinearLayout) findViewById(R.id.ll_game_holder);
		initListView();
	}

	private void initListView() {
		lvOrderSummary = (TableLayout) findViewById(R.id.lv_order_summary);
		ArrayList<RestaurentMenuItem> aL = new ArrayList<RestaurentMenuItem>();
		availableItem = new ArrayList<RestaurentMenuItem>();

		try {
			JSONArray ja = Datas.pushData.getJSONArray("items");
			// A missing "gameAmount" throws before any item is parsed, which leaves the table
			// empty and the total unset.
			double gameAmount = Datas.pushData.getDouble("gameAmount");
			if (gameAmount > 0) {
				llGameHolder.setVisibility(View.VISIBLE);
				tvGameAmount.setText("RM  " + gameAmount);
			}
			Log.d("items", ja.toString());
			total = 0.0;
			for (int i = 0; i < ja.length(); i++) {
				RestaurentMenuItem rm = new RestaurentMenuItem();
				JSONObject jo = ja.getJSONObject(i);
				rm.setItemId(jo.getString("itemId"));
				rm.setItemName(jo.getString("name"));
				rm.setCount(jo.getInt("itemCount"));
				rm.setStatus(jo.getInt("status"));
				rm.setItemCost(jo.getDouble("cost"));
				aL.add(rm);
				if (rm.getStatus() == Constants.itemAvilable) {
					availableItem.add(rm);
					// An available item costing 4.50 with count 2 adds 9.00. Unavailable items
					// still appear in the table through aL but add nothing to the total.
					total += (rm.getItemCost() * rm.getCount());
				}
			}
			// The shown total adds the game amount, which the total field leaves out. For example,
			// 9.00 plus a game amount of 2.0 is shown as "TOTAL  RM  11.00".
			tvOrderTotal.setText("TOTAL  RM  "
					+ String.format("%.2f", total + gameAmount));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The table is built even after a JSON failure, holding whatever items were parsed before
		// it.
		final OrderTableAdapter ad = new OrderTableAdapter(lvOrderSummary,
				NotificationOrderFailedActivity.this);
		ad.addRows(aL);
	}

	@Override
	public void onClick(View v) {
		// All three buttons share this listener; the clicked view's id picks the action once the
		// user confirms.
		sure(v.getId());
	}

	private void sure(final int viewId) {
		status = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Only OK runs the chosen action; CANCEL just closes the dialog and leaves the screen as
		// it was.
		builder.setTitle("Alert").setMessage("Are you sure?\nyou cannot change later.").setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						switch (viewId) {
						case R.id.bt_proceed:
							placeNewOrder();
							break;
						case R.id.bt_revice:
							reviceOrder();
							break;
						case R.id.bt_cancel:
							cancelOrder();
							break;
						default:
							break;
						}
					}
				})
				.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void reviceOrder() {
		// push data
		String resId = null;
		try {
			// If "restaurantId" is missing, resId stays null and is passed on to both lookups.
			resId = Datas.pushData.getString("restaurantId");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// restaurant
		RestaurantDataSource rd = new RestaurantDataSource(this);
		// This takes the first match, so the restaurant must already be stored locally; an empty
		// result throws IndexOutOfBoundsException.
		Restaurant res = rd.getByRestaurantId(resId).get(0);
		rd.close();
		// menu items
		MenuItemDataSource mi = new MenuItemDataSource(this);
		List<RestaurentMenuItem> ri = mi.getByRestaurantId(resId);
		// transferring values
		Datas.selectedRestaurantId = resId;
		Datas.selInnerLogo = res.getDisplayOrder();
		ArrayList<RestaurentMenuItem> al = new ArrayList<RestaurentMenuItem>();
		// Unavailable menu entries are replaced by a blank RestaurentMenuItem. That keeps al the
		// same size as ri, with each entry at its original position.
		for (int i = 0; i < ri.size(); i++) {
			RestaurentMenuItem miItem = new RestaurentMenuItem();
			if (ri.get(i).getStatus() == Constants.itemAvilable) {
				miItem = ri.get(i);
			}
			al.add(miItem);
		}
		// The menu reaches MenuPageFragment through its static field, and the page to open is set
		// in Datas.fragmentToShow, both before MainActivity starts.
		MenuPageFragment.al = al;

		mi.close();
		FragmentHelper.isFFS = false;
		Datas.fragmentToShow = FragmentHelper.MenuPageFragment;
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();

	}

	private void cancelOrder() {
		Toast.makeText(this, "Your order is cancelled.", Toast.LENGTH_SHORT)
				.show();
		Intent intent = new Intent(NotificationOrderFailedActivity.this,
				MainActivity.class);
		intent.setAction("ANDROID.INTENT.ACTION.MAIN");
		startActivity(intent);
		finish();

	}

	private void placeNewOrder() {
		// With no available items, only a toast is shown and the activity stays open.
		if (availableItem.size() == 0)
			Toast.makeText(this, "Sorry there are no items available.",
					Toast.LENGTH_SHORT).show();
		else {
			try {
				Toast.makeText(this, "Your order is placing..",
						Toast.LENGTH_SHORT).show();
				// jo refers to the same object as Datas.pushData, so the puts below rewrite the
				// shared push data in place.
				JSONObject jo = Datas.pushData;
				JSONArray ja = new JSONArray();
				for (RestaurentMenuItem rm : availableItem) {
					JSONObject item = new JSONObject();
					item.put("itemId", rm.getItemId());
					Log.d("itemId", "" + rm.getItemId());
					item.put("itemCount", rm.getCount());
					item.put("itemName", rm.getItemName());
					item.put("itemCost", rm.getItemCost());
					ja.put(item);
				}
				// orderAmount is the available-items total without the game amount. No bites are
				// redeemed, and the earned bites are computed from that same total.
				jo.put("orderAmount", total);
				jo.put("redeemedBitePoints", 0);
				jo.put("earnedBitePoints", BitesCalculator.getBites(total));
				// "items" is replaced by the available items only, written under the keys itemName
				// and itemCost instead of the incoming name and cost.
				jo.put("items", ja);
				Intent intent = new Intent(
						NotificationOrderFailedActivity.this, MainActivity.class);
				intent.setAction("ANDROID.INTENT.ACTION.MAIN");
				startActivity(intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
