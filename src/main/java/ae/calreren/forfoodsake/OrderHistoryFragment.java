/*
 * Builds a list screen from the locally stored orders and keeps only those whose status is
 * completed or cancelled. It reads every order through OrderHistoryDataSource, filters them in
 * memory and closes the source. It then shows the list through OrderHistoryAdapter, or the
 * tv_nothing text when no order is left.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.adapters.OrderHistoryAdapter;
import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.persistance.OrderHistoryDataSource;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * "The usuals" of the older screens: the completed and cancelled orders from the local order
 * history.
 */
public class OrderHistoryFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_order_history, container, false);
		((TextView) rootView.findViewById(R.id.tv_heading)).setText("The Usuals");
		TextView tvNothing = (TextView) rootView.findViewById(R.id.tv_nothing);
		// The source is opened for this one read; no field keeps it.
		OrderHistoryDataSource os = new OrderHistoryDataSource(getActivity());
		ArrayList<Order> list = new ArrayList<Order>();
		for (Order elem : os.getAll()) {
			int status = elem.getOrderStatus();
			if (status == Constants.orderCompleted || status == Constants.orderCancelled) {
				list.add(elem);
			}
		}
		// Closed before the adapter is built, because the adapter gets the filtered list and not
		// the data source.
		os.close();
		// Example: three stored orders with neither status give a size of 0, so tv_nothing shows
		// above an empty list.
		tvNothing.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		((ListView) rootView.findViewById(R.id.lv_my_order_history))
				.setAdapter(new OrderHistoryAdapter(list, R.layout.order_history_list_row, getActivity()));
		return rootView;
	}
}
