/*
 * Shows one restaurant's menu as a list the user can filter by category and name prefix, and
 * builds an order from the items given a quantity. Menu items come from the database, and
 * quantities already on the passed restaurant are copied onto them. backupMenus keeps every item
 * while menuItems holds only those passing the current filters. Both lists share the same item
 * objects, so a count set through one shows in the other. The cart count, the total and the order
 * button all read backupMenus, so items hidden by a filter still count.
 */
package ae.calreren.forfoodsake.ui;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.persistance.DbUtility;
import ae.calreren.forfoodsake.utils.Utility;
import ae.calreren.forfoodsake.widgets.CustomSpinner;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MenuPageFragment extends BaseFragment{
	public static ArrayList<RestaurentMenuItem> al;
	/**
	 * The adapter is built over this very list, so filter and filterCategories rebuild it in place
	 * and then notify the adapter.
	 */
	private List<RestaurentMenuItem> menuItems;
	private MenuAdapter adapter;
	private ListView lvMenuItems;
	private Spinner spCategories;
	private EditText etSearch;
	private Button btOrder;
	
	private ArrayList<RestaurentMenuItem> selItems;
	
	private Restaurant restaurant;
	private TextView tvCartValue, tvTotal;
	private ImageView ivMenuPageIcon;
	
	
	private FragmentNavigationHelper navHelper;
	private DbUtility db;
	
	public static final String EXTRA_MENU_ITEMS = "extra_menu_items";
	public static final String EXTRA_RESTAURANT = "extra_restaurant";
	public static final String EXTRA_BANNER_ID = "extra_banner_id";
	
	public ArrayList<String> categories;
	/**
	 * Set only by filterCategories, from the spinner's selection; filter reads it to combine the
	 * search text with the chosen category.
	 */
	private String selectedCategory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflateView(inflater, R.layout.fragment_menu_page, container, false);
		navHelper=new FragmentNavigationHelper(mContext);
		db=new DbUtility(getDbHelper());
		initViews(rootView);
		restaurant=(Restaurant) getParcelable(EXTRA_RESTAURANT);
		
		ivMenuPageIcon.setImageResource(getBannerResourceId());
		
		// Fill backupMenus before the adapter and categories are built, since the filters and the
		// cart both start from it.
		menuItems = updateMenuItems();
		if (menuItems != null) {
			backupMenus.clear();
			backupMenus.addAll(menuItems);
			initListView();
			initCategories();
		}
		
		initListeners();
		
		updateCart();
		
		return rootView;
	}
	
	/**
	 * Database items are matched to the restaurant's own items by item id, and the database item
	 * takes that count. For example, if the restaurant carries item X with count 3, the loaded
	 * item X shows count 3. Other items keep their loaded count.
	 */
	private List<RestaurentMenuItem> updateMenuItems() {
		List<RestaurentMenuItem> items=db.getMenuItemsByRestaurantId(restaurant.getRestaurantId());
		if(restaurant.getMenuItems()!=null){
			if(items!=null){
				for(RestaurentMenuItem item:items){
					for(RestaurentMenuItem item2:restaurant.getMenuItems()){
						if(item.getItemId().equals(item2.getItemId()))
						 item.setCount(item2.getCount());
					}					
				}
			}
		}
		return items;
	}

	private int getBannerResourceId() {
		// Uses the restaurant's display order as an index into the banner table.
		return Utility.banners[restaurant.getDisplayOrder()];
	}

	private void initViews(View rootView) {
		lvMenuItems = (ListView) rootView.findViewById(R.id.lv_menu_page_items);
		tvCartValue = (TextView) rootView.findViewById(R.id.tv_cart_count);
		tvTotal=(TextView) rootView.findViewById(R.id.tv_total);
		ivMenuPageIcon = (ImageView) rootView.findViewById(R.id.iv_menu_page_icon);
		spCategories = (Spinner) rootView.findViewById(R.id.sp_category);
		etSearch = (EditText) rootView.findViewById(R.id.et_Search);
		btOrder = (Button) rootView.findViewById(R.id.btOrder);
	}

	private void initListView() {
		adapter = new MenuAdapter();
		lvMenuItems.setAdapter(adapter);
	}

	/**
	 * The first entry is "All", then each item type once, in order of first appearance. Types that
	 * differ only in case stay separate, because contains is case-sensitive.
	 */
	private void initCategories() {
		categories = new ArrayList<String>();
		categories.add("All");
		for (RestaurentMenuItem res : menuItems) {
			if (!categories.contains(res.getType()))
				categories.add(res.getType());
		}
		spCategories.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, categories));
	}

	private void initListeners() {
		spCategories.setOnItemSelectedListener(categorySelectListener);
		etSearch.addTextChangedListener(searchListener);
		btOrder.setOnClickListener(orderClickListener);
	}

	private void setBanner(int bannerId) {
		ivMenuPageIcon.setImageResource(bannerId);
	}

	private void updateCart() {
		// cartCount counts distinct items with a quantity, not units. For example, 2 × 4.50 and 1
		// × 3.00 give a count of 2 and a total of "RM 12.00".
		int cartCount = 0;
		double total=0;
		for (RestaurentMenuItem res : backupMenus) {
			if(res.getCount()>0){
				cartCount++;
				total+=(res.getCount()*res.getItemCost());
			}
		}
		tvCartValue.setText(""+cartCount);
		tvTotal.setText(String.format("RM %.2f",total));
	}
	
	// full, unfiltered list of the restaurant's menu items
	List<RestaurentMenuItem> backupMenus = new ArrayList<RestaurentMenuItem>();
	

	private TextWatcher searchListener=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Filtering runs only once the adapter exists, which needs a non-null item list.
		@Override
		public void afterTextChanged(Editable s) {
			if(adapter!=null)
				adapter.filter(s.toString());
		}
	};

	private AdapterView.OnItemSelectedListener categorySelectListener=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes categories, which backs the spinner's adapter in the same
			// order.
			if(adapter!=null)
				adapter.filterCategories(categories.get(position));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	class MenuAdapter extends ArrayAdapter<RestaurentMenuItem> {

		public MenuAdapter() {
			super(mContext, R.layout.menu_page_list_row, menuItems);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_page_list_row, null);
				vh.tvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
				vh.tvItemCost = (TextView) convertView.findViewById(R.id.tv_item_cost);
				vh.cbSelect=(CheckBox) convertView.findViewById(R.id.cb_menu_is_selected);
				vh.btItemCount = (Button) convertView.findViewById(R.id.bt_menu_item_count);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// position is relative to the filtered list, so the same index is used in menuItems in
			// the click handlers below.
			RestaurentMenuItem mi = menuItems.get(position);
			vh.tvItemName.setText(mi.getItemName());
			vh.tvItemCost.setText(String.format("RM %.2f", mi.getItemCost()));
			if(mi.getCount()>0){
				vh.cbSelect.setChecked(true);
				vh.btItemCount.setVisibility(View.VISIBLE);
				vh.btItemCount.setText(""+mi.getCount());
			}
			else{
				vh.btItemCount.setVisibility(View.INVISIBLE);
				vh.cbSelect.setChecked(false);
			}

			// A tap toggles the row. An unchecked row gets a quantity of 1, and a checked row
			// drops to 0, which hides its count button.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isChecked=false;
					if(!vh.cbSelect.isChecked()){
						isChecked=true;
					}

					if(isChecked) {
						menuItems.get(position).setCount(1);
						// indexOf finds the shared object in backupMenus, so the full list gets
						// the same count the cart is computed from.
						backupMenus.get(backupMenus.indexOf(menuItems.get(position))).setCount(1);
					}
					else {
						menuItems.get(position).setCount(0);
						backupMenus.get(backupMenus.indexOf(menuItems.get(position))).setCount(0);
					}
					notifyDataSetChanged();
					updateCart();
				}
			});

			vh.btItemCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker hands back the chosen quantity as text. It is shown on the button
					// at once and parsed into both lists before the cart is refreshed.
					CustomSpinner cs=new CustomSpinner(mContext, new CustomSpinner.OnSelectListener() {
						@Override
						public void onSelected(String s) {
							vh.btItemCount.setText(s);
							menuItems.get(position).setCount(Integer.parseInt(s));
							backupMenus.get(backupMenus.indexOf(menuItems.get(position))).setCount(Integer.parseInt(s));
							notifyDataSetChanged();
							updateCart();
						}
					});
					cs.show();
				}
			});
			return convertView;
		}

		/**
		 * Keeps items whose lowercase name starts with the lowercase text and whose type matches
		 * selectedCategory, ignoring case, or every type when "all" is chosen. For example, "ch"
		 * with "Drinks" keeps only drinks starting with "ch". Empty text with "all" restores the
		 * full list.
		 */
		public void filter(String text) {
			menuItems.clear();
			if (text != null)
				text = text.toLowerCase();
			if (text.length() == 0 && selectedCategory.equalsIgnoreCase("all"))
				menuItems.addAll(backupMenus);
			else {
				for (RestaurentMenuItem restaurentMenuItem : backupMenus)
					if (restaurentMenuItem.getItemName().toLowerCase().startsWith(text) && (restaurentMenuItem.getType().equalsIgnoreCase(selectedCategory) || selectedCategory.equalsIgnoreCase("all")))
						menuItems.add(restaurentMenuItem);
			}
			notifyDataSetChanged();
		}

		/**
		 * Records the category for later searches and filters by type alone. Any text in the
		 * search box is not reapplied here.
		 */
		public void filterCategories(String category) {
			menuItems.clear();
			selectedCategory = category;
			if (category.equalsIgnoreCase("all"))
				menuItems.addAll(backupMenus);
			else {
				for (RestaurentMenuItem restaurentMenuItem : backupMenus)
					if (restaurentMenuItem.getType().equalsIgnoreCase(category))
						menuItems.add(restaurentMenuItem);
			}
			notifyDataSetChanged();
		}
	}

	private View.OnClickListener orderClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Items come from backupMenus, so selections hidden by a filter are still ordered.
			// They replace the restaurant's menu items before it goes to the summary page.
			if(atLeatOneItemSelected()){
				restaurant.setMenuItems(selItems);
				navHelper.showOrderSummaryPage(restaurant, true);
			}
			else
				showToast("Please add at least one item.");
		}
	};

	/**
	 * Rebuilds selItems on each call as a side effect, so the order handler must call this before
	 * reading selItems.
	 */
	private boolean atLeatOneItemSelected() {
		selItems=new ArrayList<RestaurentMenuItem>();
		for(RestaurentMenuItem res:backupMenus){
			if(res.getCount()>0)
				selItems.add(res);
		}
		return selItems.size()>0; 
	}

	static class ViewHolder{
		public TextView tvItemName;
		public TextView tvItemCost;
		public CheckBox cbSelect;
		public Button btItemCount;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the same key onCreateView reads the restaurant from.
		outState.putParcelable(EXTRA_RESTAURANT, restaurant);
		super.onSaveInstanceState(outState);
	}
}
