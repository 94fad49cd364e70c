/*
 * Shows the selected restaurant's menu items in a list, filtered by a category spinner and a
 * search box, both acting on one adapter. The adapter, the item list al and the two summary text
 * views are static, so the static updateCartValueAndTotal can recompute the cart count and total
 * without an instance. The adapter is built from al when the view is created, so al is read at
 * that point. Categories come from MenuItemDataSource for Datas.selectedRestaurantId and are
 * preceded by "All".
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.adapters.MenuPageAdapterHelper;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.persistance.MenuItemDataSource;
import ae.calreren.forfoodsake.utils.Datas;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuPageFragment extends Fragment {

    private ImageView ivMenuPageIcon;
    private Spinner spCategories;
    private ListView lvMenuItems;
    private EditText etSearch;
    /**
     * Static so updateCartValueAndTotal can reach them; it null-checks both before writing.
     */
    private static TextView tvCartValue;
    private static TextView tvTotal;

    /**
     * Static so updateCartValueAndTotal can read its selectedItems.
     */
    public static MenuPageAdapterHelper adapter;
    public static ArrayList<RestaurentMenuItem> al;
    public static int selOrder;
    public ArrayList<String> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu_page,container, false);
        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {

        tvCartValue = (TextView) rootView.findViewById(R.id.tv_cart_count);
        tvTotal = (TextView) rootView.findViewById(R.id.tv_total);
        ivMenuPageIcon = (ImageView) rootView.findViewById(R.id.iv_menu_page_icon);
        initListView(rootView);

        spCategories = (Spinner) rootView.findViewById(R.id.sp_category);
        // The categories must be loaded before the spinner adapter on the next line is built from
        // them.
        getCategoriesOfMenu();
        spCategories.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,categories));

        etSearch=(EditText)rootView.findViewById(R.id.et_Search);
        // The logo is picked by index Datas.selInnerLogo into Datas.innerLogos.
        ivMenuPageIcon.setImageResource(Datas.innerLogos[Datas.selInnerLogo]);

        addListeners();
        addSubmitListener(rootView);
    }

    private void getCategoriesOfMenu() {
        MenuItemDataSource mi=new MenuItemDataSource(getActivity());
        // Index 0 is always "All", so spinner position p maps directly to categories.get(p).
        categories=new ArrayList<String>();
        categories.add("All");
        categories.addAll(mi.getCategories(Datas.selectedRestaurantId));
    }

    private void addListeners(){
        spCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A Spinner also reports its initial selection, so filterCategories("All") runs
                // once after layout.
                adapter.filterCategories(categories.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters with the whole current text after every edit; clearing the box passes an
                // empty string.
                adapter.filter(s.toString());
            }

        });
    }

    protected void updateList(int position) {
        // Sets a static field on the adapter class, so the category applies to any
        // MenuPageAdapterHelper, then redraws the list.
        MenuPageAdapterHelper.type = categories.get(position);
        adapter.notifyDataSetChanged();
    }

    private void addSubmitListener(View rootView) {
    }

    private void initListView(View rootView) {
        lvMenuItems = (ListView) rootView.findViewById(R.id.lv_menu_page_items);
        adapter = new MenuPageAdapterHelper(getActivity(), R.layout.menu_page_list_row, al);
        lvMenuItems.setAdapter(adapter);
    }

    /**
     * Only items with a nonzero count are summed. For example, 2 × 3.50 and 1 × 4.00 give a cart
     * count of 2 and a total of 11.00, shown as "02" and "RM 11.00".
     */
    public static void updateCartValueAndTotal(){
        double t=0;
        int cartCount=0;
        for (RestaurentMenuItem i : adapter.selectedItems) {
            if(i.getCount()!=0){
                t+=i.getCount()*i.getItemCost();
                cartCount++;
            }
        }
        String s=""+cartCount;
        s = addPadding0(s);
        if(tvCartValue!=null)tvCartValue.setText(s);
        if(tvTotal!=null)tvTotal.setText("RM "+String.format("%-2.2f",t));
    }

    /**
     * Pads only one-character strings: "7" becomes "07", while "12" and "" are returned unchanged.
     */
    public static String addPadding0(String s){
        if(s.length()==1) s="0"+s;
        return s;
    }
}
