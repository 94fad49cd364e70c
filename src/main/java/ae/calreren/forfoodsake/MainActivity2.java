/*
 * Hosts the app's screens as fragments under a navigation drawer and an action-bar menu, and hands
 * every screen change to FragmentNavigationHelper. At creation it picks the first screen: from a
 * push payload in the intent if one is present, otherwise from the saved login flag. It tracks the
 * current and previous fragment through onAttachFragment and a back-stack listener, and
 * onBackPressed uses those two fields to decide where Back leads. Leaving the app takes two Back
 * presses within about three seconds. It also shares a lazily opened ORMLite Db helper, released
 * in onDestroy, and one reusable progress dialog.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.persistance.Db;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.ui.FragmentNavigationHelper;
import ae.calreren.forfoodsake.ui.HomeFragment;
import ae.calreren.forfoodsake.ui.OrderStatusFragment;
import ae.calreren.forfoodsake.ui.OrderSummaryFragment;
import ae.calreren.forfoodsake.ui.UserDetailsFragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity2 extends ActionBarActivity {

    private ListView mDrawerList;
    private  ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private FragmentNavigationHelper navigationHelper;
    private PreferenceManagerHelper pm;
    private ProgressDialog pDialog;
    /**
     * Counts Back presses toward exiting, holding 0 or 1. It is volatile because the timer thread
     * in exitApp resets it while the UI thread reads it.
     */
    private volatile int backCount;
    AlertDialog alert;

    private Db dbHelper;
    /**
     * Read by onCreateOptionsMenu; hideActionMenus flips it and forces the menu to be rebuilt.
     */
    private boolean showActionMenus=true;

    /**
     * Set by onAttachFragment and the back-stack listener; onBackPressed routes Back by their
     * types.
     */
    private Fragment currFragment, prevFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        navigationHelper = new FragmentNavigationHelper(this);
        pm = PreferenceManagerHelper.getInstance(this);
		initViews();
		setUpDrawer();

        // This extra carries a push payload as JSON text; null or empty means a normal launch.
        String data = getIntent().getStringExtra("com.parse.Data");
        if(data==null||data.equals("")){
            // Without the saved "isLoginned" flag the user details screen opens first, for
            // registration. Otherwise home opens.
            if (!pm.getBoolean("isLoginned", false)) {
                navigationHelper.showUserDetailsFragment(UserDetailsFragment.DISPLAY_REGISTRATION);
            } else {
                navigationHelper.showHomeFragment(false,true);
            }
        }else{
            handlePushNotifications(data);
        }

        // Keeps currFragment in step when entries are popped, since popping attaches no new
        // fragment and so onAttachFragment does not update it.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged () {
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() == 0) {
                    // The last entry was popped: the fragment left in the frame, if any, is current.
                    currFragment = fm.findFragmentById(R.id.content_frame);
                    return;
                }
                // The top entry's name is treated as a fully qualified class name. A new,
                // unattached instance of that class becomes currFragment, and onBackPressed only
                // uses its type. If reflection fails, the stack trace is printed and currFragment
                // keeps its old value.
                String className = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
                try {
                    currFragment = (Fragment) Class.forName(className).newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
	}

	private void initViews() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
	}

    private void setUpDrawer() {

        ObjectDrawerItem[] drawerItem = getDrawerItems();
        DrawerItemCustomAdapter adapter = new DrawerItemCustomAdapter(
                this, R.layout.listview_item_row, drawerItem);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(drawerItemclickListener);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // Registering the toggle as the drawer listener lets the action-bar indicator follow the
        // drawer's open and closed state.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);

    }

    /**
     * The array order must match the cases in showFragment. Position 0, labelled Restaurants,
     * opens the home screen.
     */
    private ObjectDrawerItem[] getDrawerItems() {
        ObjectDrawerItem[] drawerItem = new ObjectDrawerItem[4];

        drawerItem[0] = new ObjectDrawerItem(R.drawable.icon_1, "Restaurants");
        drawerItem[1] = new ObjectDrawerItem(R.drawable.icon_7, "Feedback");
        drawerItem[2] = new ObjectDrawerItem(R.drawable.icon_8, "How to order");
        drawerItem[3] = new ObjectDrawerItem(R.drawable.icon_9, "Contact us");

        return drawerItem;
    }

    private AdapterView.OnItemClickListener drawerItemclickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            showFragment(position);
            mDrawerLayout.closeDrawers();
        }
    };

    /**
     * Passing true hides both the drawer indicator and the up affordance; passing false restores
     * them.
     */
    public void disableDrawer(boolean isDisabled) {
        mDrawerToggle.setDrawerIndicatorEnabled(!isDisabled);
        getSupportActionBar().setDisplayHomeAsUpEnabled(!isDisabled);
    }

    public void hideActionMenus(boolean hideActionBar) {
        showActionMenus = !hideActionBar;
        // invalidateOptionsMenu makes the framework call onCreateOptionsMenu again, which reads
        // the new flag.
        invalidateOptionsMenu();
    }

    private void showFragment(int position) {
        switch (position) {
            case 0: // Home
                navigationHelper.showHomeFragment(false,false);
                break;
            case 1: // Feedback
                navigationHelper.showFeedBackFragment(false);
                break;
            case 2: // How to order
                navigationHelper.showHowTorderFragment(false);
                break;
            case 3: // Contact us
                navigationHelper.showContactUsFragment(false);
                break;
            default:
                break;

        }
    }

    /**
     * The outer JSON must hold a string field "data". The inner object is cut from its first '{'
     * through its last '}', so text around it is dropped; for example, x{"action":"ads"}y yields
     * {"action":"ads"} and opens the notifications screen. For action "order", the status chooses
     * the screen: confirmed, cancelled or completed. Any other status or action opens nothing. A
     * JSONException is printed, and then no screen is opened from here.
     */
    private void handlePushNotifications(String message) {
        try {
            message=new JSONObject(message).getString("data");
            JSONObject jo = new JSONObject(message.substring(message.indexOf("{"),message.lastIndexOf("}")+1));
            String action = jo.getString("action");
            if (action.equalsIgnoreCase("order")) {
                int st = jo.getInt("status");
                Order o = new Order(jo);
                Log.d("STATUS", "ST:" + st);
                if(st==Constants.orderConfirmed) {
                    navigationHelper.showOrderConfirmedFragment(o, true);
                }else if(st==Constants.orderCancelled){
                    // Every item entry must hold itemCount, name, cost, itemId and status; a
                    // missing key throws, and the whole handler stops before showing the
                    // failed-order screen.
                    ArrayList<RestaurentMenuItem> al=new ArrayList<RestaurentMenuItem>();
                    JSONArray ja = jo.getJSONArray("items");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject js = ja.getJSONObject(i);
                        RestaurentMenuItem mi=new RestaurentMenuItem();
                        mi.setCount(js.getInt("itemCount"));
                        mi.setItemName(js.getString("name"));
                        mi.setItemCost(js.getDouble("cost"));
                        mi.setItemId(js.getString("itemId"));
                        mi.setStatus(js.getInt("status"));
                        al.add(mi);
                    }
                    navigationHelper.showOrderFailedFragment(o, al, false);
                }else if(st==Constants.orderCompleted){
                    navigationHelper.showHomeFragment(true, true);
                }

            }else if(action.equalsIgnoreCase("ads")){
               navigationHelper.showNotificationFragment(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Obtains the helper on first call and reuses it afterwards until onDestroy releases it.
     */
    public Db getDbHelper(){
        if(dbHelper==null){
            dbHelper= OpenHelperManager.getHelper(this, Db.class);
        }
        return dbHelper;
    }

    /**
     * One dialog is created and reused. It cannot be cancelled by the user, so only
     * hideProgressDialog closes it. A null title keeps whatever title was set before.
     */
    public void showProgressDialog(CharSequence title, CharSequence message) {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
        }
        if (title != null) {
            pDialog.setTitle(title);
        }
        pDialog.setMessage(message);
        pDialog.show();
    }

    public void hideProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private void showMyBitesAlert() {

        // The dialog shows the bite points stored under "PMHbitePoints". Tapping anywhere on its
        // view dismisses it through the alert field, which is assigned before show, so the
        // listener can reach it.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomDialog));
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View v =inflater.inflate(R.layout.my_bites_alert, null, false);
        TextView tv = (TextView) v.findViewById(R.id.tv_my_bites);
        tv.setText("My Bites:\n"+pm.getInt("PMHbitePoints"));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        builder.setView(v);
        alert=builder.create();

        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menus, menu);
        // When menus are hidden, the items are still inflated, but each one is set invisible.
        if (!showActionMenus) {
            for (int i = 0; i < menu.size(); i++)
                menu.getItem(i).setVisible(false);
        }
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer is closed before any menu action runs.
        mDrawerLayout.closeDrawers();
        switch (item.getItemId()) {
            case R.id.mn_current_orders:
                navigationHelper.showOrderHistoryFragment(ae.calreren.forfoodsake.ui.OrderHistoryFragment.DISPLAY_CURRENT_ORDER);
                break;
            case R.id.mn_the_usuals:
                navigationHelper.showOrderHistoryFragment(ae.calreren.forfoodsake.ui.OrderHistoryFragment.DISPLAY_ORDER_HISTORY);
                break;
            case R.id.mn_my_profile:
                navigationHelper.showUserDetailsFragment(UserDetailsFragment.DISPLAY_EDIT);
                break;
            case R.id.mn_my_bites:
                showMyBitesAlert();
                break;
            case R.id.mn_notifications:
                navigationHelper.showNotificationFragment(false);
                break;
            default:
                // Items not matched above, including the home/up button, go to the drawer toggle,
                // which opens or closes the drawer and reports true.
                if (mDrawerToggle.onOptionsItemSelected(item)) {
                    return true;
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {
        // Releases only when a helper was actually obtained, so OpenHelperManager's usage count
        // stays balanced.
        if(dbHelper!=null){
            OpenHelperManager.releaseHelper();
            dbHelper=null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // No current fragment, or the home screen, leads to the exit path. The user details screen
        // with no previous fragment also exits; this is the registration screen shown at first
        // launch. A menu page pops the back stack only when it was reached from order status, and
        // otherwise goes home. An order summary pops only after a menu page or order history;
        // otherwise Back does nothing. Order status leads to current orders, and any other screen
        // goes home.
        if(currFragment!=null&&!(currFragment instanceof HomeFragment)){
            if(currFragment instanceof UserDetailsFragment&&prevFragment==null){
                exitApp();
            }else if(currFragment instanceof ae.calreren.forfoodsake.ui.MenuPageFragment){
                if(prevFragment instanceof OrderStatusFragment)super.onBackPressed();
                else navigationHelper.showHomeFragment(true,false);
            }else if(currFragment instanceof OrderSummaryFragment){
                if(prevFragment instanceof ae.calreren.forfoodsake.ui.MenuPageFragment) {
                    super.onBackPressed();
                }else if(prevFragment instanceof ae.calreren.forfoodsake.ui.OrderHistoryFragment) {
                    super.onBackPressed();
                }
            }else if(currFragment instanceof OrderStatusFragment){
                navigationHelper.showOrderHistoryFragment(ae.calreren.forfoodsake.ui.OrderHistoryFragment.DISPLAY_CURRENT_ORDER);
            }else {
                navigationHelper.showHomeFragment(true,false);
            }
        }else{
            exitApp();
        }
    }

    private void exitApp() {
        // A second press while backCount is still 1 finishes the activity. For example, a press at
        // 0 s shows the toast, and a press at 2 s then quits; a press at 4 s, after the reset,
        // only shows the toast again.
        if(backCount==1){
            backCount=0;
            finish();
        }else{
            Toast.makeText(getApplicationContext(),"Press Back again to quit",Toast.LENGTH_SHORT).show();
            backCount++;
        }
        // Each call starts a thread that zeroes backCount after 3000 ms; an interruption is
        // swallowed.
        Thread t=new Thread(){
            public void run() {
                try{
                    sleep(3000);
                    backCount=0;
                }catch (Exception e){
                }
            }};
        t.start();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * Every attach moves the current fragment into prevFragment before recording the new one.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        prevFragment=currFragment;
        currFragment=fragment;
    }
}
