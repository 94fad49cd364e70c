package ae.calreren.forfoodsake.adapters;

import ae.calreren.forfoodsake.MenuPageFragment;
import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.utils.CustomSpinner;
import ae.calreren.forfoodsake.utils.SpinnerDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the menu list. items is the list currently shown and is rebuilt by the filters.
 * backUpItems keeps every item and is the source the filters draw from. selectedItems holds the
 * items with a count above 0.
 */
public class MenuPageAdapterHelper extends BaseAdapter {

	ArrayList<RestaurentMenuItem> items;
	public ArrayList<RestaurentMenuItem> selectedItems;
	public static String type = "all";
	/* Store a backup of list before doing any operations to it */
	public ArrayList<RestaurentMenuItem> backUpItems = new ArrayList<RestaurentMenuItem>();
	int resourceId;
	Context con;
	int currPosition;
	TextView cartValue, tvTotal;
	int cartCount;
	private SpinnerDialog sp;
	private String selectedCategory;

	public MenuPageAdapterHelper(Context con, int ResourceId,
			ArrayList<RestaurentMenuItem> items) {
		this.resourceId = ResourceId;
		// Keeps the caller's list itself, so filter and filterCategories clear and refill the
		// caller's list as well.
		this.items = items;
		this.con = con;
		selectedItems = new ArrayList<RestaurentMenuItem>();
		// Store a backup of items
		backUpItems.addAll(items);
		/* Set Up Selected Items */
		setUpSelectedItems();
	}

	/**
	 * This method will fill {@link #selectedItems} with items whose count is
	 * greater than 0.
	 */
	private void setUpSelectedItems() {
		for (RestaurentMenuItem item : items) {
			// A count above 0 marks an item as already chosen. Such items start in selectedItems,
			// and their rows bind as checked.
			if (item.getCount() > 0) {
				selectedItems.add(item);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {

		LayoutInflater inf = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a fresh row on every call and ignores convertview. Each row's listeners capture
		// this position and this row's views.
		View view = inf.inflate(resourceId, parent, false);
		final CheckBox cb = (CheckBox) view
				.findViewById(R.id.cb_menu_is_selected);
		final Button itemCount = (Button) view
				.findViewById(R.id.bt_menu_item_count);
		TextView tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
		TextView tvItemCost = (TextView) view.findViewById(R.id.tv_item_cost);
		tvItemName.setText(items.get(position).getItemName());
		tvItemCost.setText("RM  "
				+ String.format("%.2f", items.get(position).getItemCost()));

		int count = items.get(position).getCount();

		// The checked state is set here, before the change listener is attached below. Binding a
		// row therefore never calls updateValue.
		if (count == 0) {
			// Do initial setup
			cb.setChecked(false);
			itemCount.setVisibility(View.INVISIBLE);
		} else {
			// Do selected items initial setup
			itemCount.setVisibility(View.VISIBLE);
			itemCount.setText("" + items.get(position).getCount());
			cb.setChecked(true);
		}

		itemCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View bt) {
				showSpinnerDialog(bt, position);
			}
		});

		// ITEM LAYOUT CLICK
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggling the box fires its change listener, so a row click takes the same path
				// as a checkbox click.
				cb.setChecked(!cb.isChecked());
			}
		});

		// CHECKBOX CLICK
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					itemCount.setVisibility(View.VISIBLE);
				} else {
					itemCount.setVisibility(View.INVISIBLE);
				}
				updateValue(isChecked, position);
			}
		});

		// Totals are refreshed only when the last position is bound, not once per row.
		if (position == items.size() - 1) {
			updateCount();
		}
		return view;
	}

	/**
	 * Updates the list and updates the value in cartvalue using the
	 * ischcecked
	 * 
	 * @param isChecked
	 * @param pos
	 */
	protected void updateValue(boolean isChecked, int pos) {
		if (isChecked) {
			// Checking always resets the count to 1. Every element of items must also be in
			// backUpItems, or indexOf returns -1 and get throws.
			items.get(pos).setCount(1);
			backUpItems.get(backUpItems.indexOf(items.get(pos))).setCount(1);
			selectedItems.add(items.get(pos));
		} else {
			removeFromSelectedList(pos);
		}
		updateCount();
	}

	/**
	 * Removes the items from list selected items and backup's items count is
	 * set to 0
	 */
	private void removeFromSelectedList(int pos) {
		selectedItems.remove(items.get(pos));
		backUpItems.get(backUpItems.indexOf(items.get(pos))).setCount(0);
	}

	protected void showSpinnerDialog(final View bt, final int posit) {
		List<TextView> views = new ArrayList<TextView>();
		// Offers quantities 1 to 50, so the spinner can never set a count of 0.
		for (int i = 1; i <= 50; i++) {
			TextView element = new TextView(con);
			element.setText("" + i);
			element.setTextSize(20);
			element.setTextColor(Color.BLACK);
			element.setGravity(Gravity.CENTER);
			views.add(element);
		}

		sp = new SpinnerDialog(con, views, new CustomSpinner.CustomSpinnerListener() {

			@Override
			public void onScrollChanged(int currentChild) {

				((Button) bt).setText(sp.getCurrentText());
				// The selected text parses straight to the count, e.g. "3" gives 3. The item must
				// already be in selectedItems, which means its row is checked, or indexOf returns
				// -1.
				items.get(posit).setCount(
						Integer.parseInt(sp.getCurrentText()));
				selectedItems.get(selectedItems.indexOf(items.get(posit)))
						.setCount(Integer.parseInt(sp.getCurrentText()));
			}
		});
		sp.show();

		// Totals are refreshed once when the dialog closes, not on every scroll step.
		sp.setOnDismissListener(new SpinnerDialog.DismissListener() {

			@Override
			public void onDismiss(int pos) {
				updateCount();
			}
		});
	}

	/**
	 * This Method will be called to update cartvalue and total on each cb
	 * position changed
	 */
	protected void updateCount() {
		MenuPageFragment.updateCartValueAndTotal();
	}

	/**
	 * This method will be called to filter the list based on the keyword
	 * received
	 * 
	 * @param text
	 */
	public void filter(String text) {
		// text must not be null, and filterCategories must have run first so that selectedCategory
		// is set. Matching is a case-insensitive prefix match, and empty text matches every name.
		items.clear();
		if (text != null)
			text = text.toLowerCase();

		if (text.length() == 0 && selectedCategory.equalsIgnoreCase("all"))
			items.addAll(backUpItems);
		else {
			/* Tranverse all the list and add item names which start with text */
			for (RestaurentMenuItem restaurentMenuItem : backUpItems) {
				/*
				 * Add this object if it's name starts with text typed and it
				 * belongs to {@link selectedCategory}
				 */
				if (restaurentMenuItem.getItemName().toLowerCase()
						.startsWith(text)
						&& (restaurentMenuItem.getType().equalsIgnoreCase(
								selectedCategory) || selectedCategory
								.equalsIgnoreCase("all")))
					items.add(restaurentMenuItem);
			}
		}
		// The list was changed in place, so the view must be told to redraw.
		notifyDataSetChanged();
	}

	public void filterCategories(String category) {
		items.clear();

		// Remembered so that later searches stay within this category. Any current search text is
		// not reapplied here.
		selectedCategory = category;
		if (category.equalsIgnoreCase("all"))
			items.addAll(backUpItems);
		else {
			/* Tranverse all the list and add items of the given category */
			for (RestaurentMenuItem restaurentMenuItem : backUpItems) {
				if (restaurentMenuItem.getType().equalsIgnoreCase(category))
					items.add(restaurentMenuItem);
			}
		}
		notifyDataSetChanged();
	}

}
