/*
 * Lists the orders that are still open. It loads every stored order, keeps those whose status is
 * neither completed nor cancelled, and shows them in the shared order-history layout under a
 * "Current Orders" heading. Tapping a row fills static fields on OrderHistoryDetailsFragment with
 * the order number, a delayed flag and the restaurant's display order, and switches to that
 * screen.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.adapters.OrderHistoryAdapter;
import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.persistance.OrderHistoryDataSource;
import ae.calreren.forfoodsake.persistance.RestaurantDataSource;
import ae.calreren.forfoodsake.utils.FragmentHelper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CurrentOrdersFragment extends Fragment {

	private ListView lvOrderHistory;
	private TextView tvNothing;
	private ArrayList<Order> aL;
	private ArrayList<Order> list;
	private TextView tvHeading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_order_history, container, false);
		tvHeading = (TextView) rootView.findViewById(R.id.tv_heading);
		tvHeading.setText("Current Orders");
		tvNothing = (TextView) rootView.findViewById(R.id.tv_nothing);
		initListView(rootView);
		return rootView;
	}

	public void playGame(View v) {	
		WheelOfFortuneFragment.PLAY_TYPE = WheelOfFortuneFragment.PLAY_TYPE_BITES;
		FragmentHelper.showFragment(getActivity(), FragmentHelper.WheelOfFortune);
	}

	private void initListView(View rootView) {
		lvOrderHistory = (ListView) rootView.findViewById(R.id.lv_my_order_history);
		OrderHistoryDataSource os = new OrderHistoryDataSource(getActivity());
		// The data source is closed before the loop.
		aL = os.getAll();
		os.close();
		list = new ArrayList<Order>();
		// Delayed orders and every other non-final status stay in the list; for example, three
		// orders with statuses completed, cancelled and delayed leave exactly one row.
		for (Order elem : aL) {
			int status = elem.getOrderStatus();
			if(status != Constants.orderCompleted && status != Constants.orderCancelled) {
				list.add(elem);
			}
		}
		// When there are no open orders, only the placeholder text is shown, and no adapter or
		// click listener is attached.
		if(list.size() == 0) {
			tvNothing.setVisibility(View.VISIBLE);
		} else {
			tvNothing.setVisibility(View.GONE);
			lvOrderHistory.setAdapter(new OrderHistoryAdapter(list, R.layout.order_history_list_row, getActivity()));
			lvOrderHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the row position, and it indexes list directly because the same list
					// was given to the adapter.
					int status = list.get(arg2).getOrderStatus();
					if(status != Constants.orderDelayed) {
						OrderHistoryDetailsFragment.isDelayed = false;
					} else {
						OrderHistoryDetailsFragment.isDelayed = true;
					}
					FragmentHelper.showFragment(getActivity(), FragmentHelper.OrderHistoryDetailFragment);
					OrderHistoryDetailsFragment.selectedOrderId = list.get(arg2).getOrderNo();
					RestaurantDataSource rs = new RestaurantDataSource(getActivity());
					OrderHistoryDetailsFragment.resLogoPos = rs.getDisplayOrder(list.get(arg2).getResId());
					// The restaurant source is opened for this single lookup and closed right
					// after.
					rs.close();
				}
			});
		}
	}
}
