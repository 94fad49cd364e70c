/*
 * Shows an order in which some items were unavailable and lets the user go ahead with the
 * available items, revise the order or cancel it. The table lists every item passed in, while the
 * total covers only items whose status is available. Each button first needs confirmation. Going
 * ahead opens the order summary with the available items, revising reopens the restaurant's menu
 * with those items preselected, and cancelling returns home.
 */
package ae.calreren.forfoodsake.ui;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.adapters.OrderTableAdapter;
import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.persistance.DbUtility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class OrderFailedFragment extends BaseFragment implements View.OnClickListener{
	private TableLayout lvOrderSummary;
	private FragmentNavigationHelper navHelper;
	private DbUtility db;
	private Button btProceed,btCancel, btRevice;
	private TextView tvGameAmount,tvOrderTotal;
	private ArrayList<RestaurentMenuItem> menuItems;
	private double total;

	private LinearLayout llGameHolder;
	private Order order;
	public static final String EXTRA_ORDER="EE_order";
	public static final String EXTRA_MENUITEMS="extra_menus";
	private List<RestaurentMenuItem> availableMIs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflateView(inflater,
				R.layout.fragment_notification_non_availability_order, container,
				false);
		navHelper=new FragmentNavigationHelper(mContext);
		db=new DbUtility(getDbHelper());
		order=(Order) getParcelable(EXTRA_ORDER);
		menuItems=(ArrayList<RestaurentMenuItem>) getParcelableArrayList(EXTRA_MENUITEMS);
		availableMIs = new ArrayList<>();
		// Filtered once here, and used later by both the proceed and revise actions.
		for(RestaurentMenuItem mi : menuItems) {
			if(mi.getStatus() == Constants.MenuStatus.itemAvilable) {
				availableMIs.add(mi);
			}
		}
		btProceed = (Button)v.findViewById(R.id.bt_proceed);
		btCancel = (Button)v.findViewById(R.id.bt_cancel);
		btRevice = (Button)v.findViewById(R.id.bt_revice);
		tvOrderTotal = (TextView)v.findViewById(R.id.tv_total_order_summary);
		btProceed.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		btRevice.setOnClickListener(this);
		tvGameAmount = (TextView)v.findViewById(R.id.tv_game_amount);
		llGameHolder = (LinearLayout)v.findViewById(R.id.ll_game_holder);
		initListView(v);
		
		return v;
	}

	private void initListView(View v) {
		lvOrderSummary = (TableLayout) v.findViewById(R.id.lv_order_summary);
		availableItem  = new ArrayList<>();
		try{
			total=0;
			// only available items count towards the total
			for (RestaurentMenuItem item : menuItems) {
				if(item.getStatus()==Constants.MenuStatus.itemAvilable) 
                {
                	total+=(item.getCount()*item.getItemCost());
                }
			}
			tvOrderTotal.setText("TOTAL  RM  "+String.format("%.2f", total));
		}catch(Exception e){
			e.printStackTrace();
		}
		OrderTableAdapter ad = new OrderTableAdapter(lvOrderSummary, mContext);
		// The table gets all items, the unavailable ones included.
		ad.addRows(menuItems);
	
		
	}

	@Override
	public void onClick(View v) {
		// Every button routes through the confirmation dialog, and the id chooses the action once
		// OK is pressed.
		sure(v.getId());
	}
	private boolean status=false;
	ArrayList<RestaurentMenuItem> availableItem;
	private void sure(final int viewId) {
		status=false;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Alert");
		// Not cancelable, so the dialog closes only through OK or CANCEL.
		builder.setMessage("Are you sure?\nyou cannot change later.").setCancelable(false)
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
		// The available items, with their quantities, become the restaurant's menu items. The menu
		// page copies those counts onto its own items by id.
		Restaurant res=db.getRestaurantById(order.getResId());
		res.setMenuItems(availableMIs);
		navHelper.showMenuPage(res,false);
	}

	private void cancelOrder() {
		Toast.makeText(mContext, "Your order is cancelled.", Toast.LENGTH_SHORT).show();
		navHelper.showHomeFragment(false, true);
	}
	private void placeNewOrder() {
		// With nothing available there is nothing to order, so only a message is shown and the
		// page stays open.
		if(availableMIs.size() == 0) {
			Toast.makeText(mContext, "Sorry there are no items available.", Toast.LENGTH_SHORT).show();
		} else {
			Restaurant res=db.getRestaurantById(order.getResId());
			res.setMenuItems(availableMIs);
			navHelper.showOrderSummaryPage(res,false);
		}
	}
}
