/*
 * Fills a table with one row per ordered item showing its name, count and amount, each row
 * followed by a thin grey divider line.
 */
package ae.calreren.forfoodsake.adapters;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.List;

public class OrderTableAdapter {

	private Context context;
	private TableLayout tbl;

	public OrderTableAdapter(TableLayout tbl, Context context) {
		this.tbl = tbl;
		this.context = context;

	}

	/**
	 * Rows are appended to whatever the table already holds, so calling this twice with the same
	 * list shows every item twice; an empty list adds nothing.
	 */
	public void addRows(List<RestaurentMenuItem> items) {
		LayoutInflater inf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (RestaurentMenuItem item : items) {
			View row = inf.inflate(R.layout.order_summary_list_row, null);
			// The divider is a dark grey layout as wide as the table and one pixel high, added
			// after each row including the last one.
			LinearLayout ll = new LinearLayout(context);
			ll.setBackgroundColor(Color.rgb(73, 73, 73));
			ll.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,1));
			
			TextView tvName = (TextView) row.findViewById(R.id.tv_food_item_name);
			TextView tvCount = (TextView) row.findViewById(R.id.tv_count);
			TextView tvAmount = (TextView) row.findViewById(R.id.tv_amount);

			tvName.setText(item.getItemName());
			tvCount.setText("" + item.getCount());
			// Amount is count times unit cost to two decimals, e.g. 3 x 4.50 gives "RM\n13.50".
			// Unavailable items, for good or for now, show the cancel image and no amount.
			if (item.getStatus() != Constants.itemNotAvailable
					&& item.getStatus() != Constants.itemNotAvailableNow) {
				tvAmount.setText("RM\n" +
						String.format("%.2f", item.getCount()
						* item.getItemCost()));
			} else {
				tvAmount.setText("");
				tvAmount.setBackgroundResource(R.drawable.cancel);
			}
			tbl.addView(row);
			tbl.addView(ll);
		}
	}

}
