/*
 * Runs the app's screens inside a navigation drawer. On start it either opens settings, when the
 * stored first-run flag is set, or registers through ParseStarterProjectActivity and then posts
 * the device id as "studentId" in a restaurant info request. The static fields of FragmentHelper
 * (currFragmentId, prevFragmentId, navigatable, TransitionStyle) are state shared with the
 * fragments, and onBackPressed reads them to pick where back leads. AsyncDb replaces the
 * restaurant, menu item and delivery point tables with the contents of a JSON payload and saves
 * the game numbers to preferences, which showMyBitesAlert later reads.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.DeliveryPoint;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurantsInfo;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.parse.ParseStarterProjectActivity;
import ae.calreren.forfoodsake.persistance.DPDataSource;
import ae.calreren.forfoodsake.persistance.DbHelper;
import ae.calreren.forfoodsake.persistance.MenuItemDataSource;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.persistance.RestaurantDataSource;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.utils.FragmentHelper;
import ae.calreren.forfoodsake.webservices.RequestListener;
import ae.calreren.forfoodsake.webservices.request.RestaurantInfoRequest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {

	private static final String TAG = "MainActivity_TAG";

	/**
	 * Public and static, so it can be reached without an instance of this activity; it is assigned
	 * in onCreate from the current layout.
	 */
	public static RelativeLayout ivPlayGame;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Kept in a field because the click listener on the dialog's own view must be able to dismiss
	 * it.
	 */
	private AlertDialog alert;

	/**
	 * Built in onCreate and read later by the registration callback, which posts it as the body of
	 * the restaurant info request.
	 */
	private JSONObject jo;

	private PreferenceManagerHelper pm;

	/**
	 * Takes a View, so it can serve as a view click handler. The bites play type is set before the
	 * wheel fragment is shown, so that fragment can read it when it starts.
	 */
	public void playGame(View v) {
		WheelOfFortuneFragment.PLAY_TYPE = WheelOfFortuneFragment.PLAY_TYPE_BITES;

		FragmentHelper.showFragment(this, FragmentHelper.WheelOfFortune);
		mDrawerLayout.closeDrawers();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		FragmentHelper.showTryme = true;

		ivPlayGame = (RelativeLayout) findViewById(R.id.iv_play_game);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		pm = PreferenceManagerHelper.getInstance(this);

		// The flag is read before the drawer is set up. setUpDrawer runs in both branches, because
		// onPostCreate calls syncState on the toggle it creates.
		boolean isFirstTime = pm.getBoolean("PMHisFirstTime");
		setUpDrawer();

		// Set to true on every create, whatever the stored preference holds.
		FragmentHelper.isFirstTime = true;
		if (isFirstTime) {
			FragmentHelper.showFragment(this, FragmentHelper.SettingsFragment);
		} else {

			String deviceId = Datas.getDeviceId(this);

			jo = new JSONObject();
			try {
				jo.put("studentId", deviceId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final ParseStarterProjectActivity ps = new ParseStarterProjectActivity(
					this);
			ps.initParse();
			// Both the no-internet status and the error status only set Datas.noInternetAtStartup.
			// Any other status sends the restaurant info request.
			ps.setOnRegisterCompletedListener(new ParseStarterProjectActivity.onRegisterCompletedListener() {

				@Override
				public void onRegisterCompleted(int status) {
					if (status == Constants.noInternet) {
						Datas.noInternetAtStartup = true;
					} else if (status == Constants.error) {
						Datas.noInternetAtStartup = true;
					} else {
						RestaurantInfoRequest ri = new RestaurantInfoRequest(
								MainActivity.this,
								new RequestListener<RestaurantsInfo>() {

									@Override
									public void onCompleted(RestaurantsInfo ri) {
										// The first restaurant and its first menu item are shown
										// when the reply holds them. A failed reply has no list.
										if (ri.getRestaurants() == null || ri.getRestaurants().isEmpty())
											return;
										Log.d("CC", ri.getRestaurants().get(0).getRestaurantName());
										if (!ri.getRestaurants().get(0).getMenuItems().isEmpty())
											Log.d("CC", ri.getRestaurants().get(0).getMenuItems().get(0).getItemName());
										
										Toast.makeText(MainActivity.this, ri.getRestaurants().get(0).getRestaurantName() + "R", Toast.LENGTH_SHORT).show();
									}

								});
						
						// Sends the jo field built above, which holds only the "studentId" key.
						ri.execute(jo);
					}
				}

			});

			// Intent handling and back stack tracking are wired only when the first-run flag is
			// not set, so a first run never updates currFragmentId through this listener.
			handleIntents();
			getSupportFragmentManager()
					.addOnBackStackChangedListener(
							new FragmentManager.OnBackStackChangedListener() {
								public void onBackStackChanged() {
									FragmentManager fm = getSupportFragmentManager();
									stackCount = fm.getBackStackEntryCount();
									// The name of the top back stack entry is parsed as a long.
									// Fragments must therefore be pushed with numeric names that
									// match the FragmentHelper ids compared in onBackPressed.
									FragmentHelper.currFragmentId = Long
											.parseLong(fm
													.getBackStackEntryAt(
															stackCount - 1)
													.getName());
								}
							});
		}
	}

	private void insertIntoDb(JSONObject jo) {
		new AsyncDb().execute(jo);

	}

	/**
	 * Runs the database import off the main thread. The progress dialog is shown in onPreExecute
	 * and dismissed in onPostExecute, once the background work has ended.
	 */
	class AsyncDb extends AsyncTask<JSONObject, Void, Void> {

		private ProgressDialog p;
		/**
		 * Written on the background thread in doInBackground and read in onPostExecute after that
		 * method returns.
		 */
		boolean isError = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			p = new ProgressDialog(MainActivity.this);
			p.setMessage("Initializing..");
			// The dialog cannot be cancelled, so the user waits until the import finishes.
			p.setCancelable(false);
			p.show();
		}

		@Override
		protected Void doInBackground(JSONObject... params) {

			MenuItemDataSource ms = new MenuItemDataSource(
					MainActivity.this);
			DPDataSource dps = new DPDataSource(
					MainActivity.this);
			RestaurantDataSource ds = new RestaurantDataSource(
					MainActivity.this);

			// The tables are emptied before they are filled, so the server data replaces the
			// stored data instead of merging with it. The deletes are part of the transactions, so
			// an import that fails while reading the rows keeps the stored ones.
			DbHelper.getInstance(MainActivity.this).getWritableDatabase()
					.beginTransaction();
			// The data source opens its own transaction as well. The finally block ends both of
			// them in the reverse order.
			ds.beginTransaction();
			ms.delete();
			dps.delete();
			ds.delete();

			JSONObject jo = params[0];
			try {
				// Each element must carry restaurantId, displayOrder, restaurantName, status and a
				// "menu" array. Any missing key throws JSONException and abandons the whole
				// import.
				JSONArray jArray = jo.getJSONArray("restaurantInfo");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					Restaurant res = new Restaurant();
					// Held so that it can be copied into every menu item of this restaurant, which
					// links each item row to its restaurant.
					final String resId = jObject.getString("restaurantId");
					res.setRestaurantId(resId);
					res.setDisplayOrder(jObject.getInt("displayOrder"));
					res.setRestaurantName(jObject.getString("restaurantName"));
					res.setStatus(jObject.getInt("status"));

					ds.add(res);
					JSONArray ja = jObject.getJSONArray("menu");
					for (int j = 0; j < ja.length(); j++) {
						RestaurentMenuItem mi = new RestaurentMenuItem();
						JSONObject jObject2 = ja.getJSONObject(j);
						mi.setItemId(jObject2.getString("itemId"));
						mi.setItemName(jObject2.getString("name"));
						mi.setType(jObject2.getString("itemType"));
						mi.setItemCost(jObject2.getDouble("cost"));
						mi.setStatus(jObject2.getInt("status"));
						mi.setRestaurantId(resId);
						ms.add(mi);
					}
				}

				// Each delivery point needs "locationId" and "locationName". Both are read as
				// strings.
				JSONArray ja2 = jo.getJSONArray("deliveryPoints");
				for (int k = 0; k < ja2.length(); k++) {
					JSONObject jObject = ja2.getJSONObject(k);
					DeliveryPoint dp = new DeliveryPoint();
					dp.setId(jObject.getString("locationId"));
					dp.setName(jObject.getString("locationName"));
					dps.add(dp);
				}
				// Marking the transactions successful commits the restaurant, menu item and
				// delivery point rows together when they end.
				DbHelper.getInstance(MainActivity.this).getWritableDatabase()
						.setTransactionSuccessful();
				ds.setTransactionSuccessful();
				// These four keys are read only after the rows are marked successful, so if one
				// is missing, isError is set but the new rows stay in the database.
				int bitePoints = jo.getInt("bitepoint");
				int bitePointsPerGame = jo.getInt("bitePointsPerGame");
				int ringerTime = jo.getInt("ringerTime");
				// Read as a double and narrowed to float before it is stored. For example, 2.5
				// stays 2.5, but values with more digits can lose precision.
				float gameAmount = (float) jo.getDouble("gameAmount");
				
				// preference setup for bite points, bitepoints per game, etc
				pm.put("PMHbitePoints", bitePoints);
				pm.put("PMHbitesPerGame", bitePointsPerGame);
				pm.put("PMHringerTime", ringerTime);
				pm.put("PMHgameAmount", gameAmount);
			} catch (JSONException e) {
				isError = true;
				e.printStackTrace();
			} finally {
				// endTransaction runs whether or not the import succeeded, so rows count only when
				// setTransactionSuccessful was reached first. The three data sources are closed
				// here on every path.
				DbHelper.getInstance(MainActivity.this).getWritableDatabase()
						.endTransaction();
				ds.endTransaction();
				dps.close();
				ds.close();
				ms.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			p.dismiss();
			// When this alert is shown, its OK button also finishes the activity, so the app
			// closes after a failed import.
			if (isError)
				showAlert("Alert",
						"Unexpected error occured,Please try again later");
		}

	}

	/**
	 * The dialog cannot be cancelled, so OK is the only way out, and OK both closes the dialog and
	 * finishes the activity.
	 */
	private void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(message).setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void validate(JSONObject jo) throws JSONException {
	}

	private void setUpDrawer() {
		// Five fixed entries. A click passes the row id reported by the adapter to showFragment,
		// not the position in this array.
		ObjectDrawerItem[] drawerItem = new ObjectDrawerItem[5];
		drawerItem[0] = new ObjectDrawerItem(R.drawable.icon_1, "Restaurants");
		drawerItem[1] = new ObjectDrawerItem(R.drawable.icon_7, "Feedback");
		drawerItem[2] = new ObjectDrawerItem(R.drawable.icon_8, "How to order");
		drawerItem[3] = new ObjectDrawerItem(R.drawable.icon_9, "Contact us");
		drawerItem[4] = new ObjectDrawerItem(R.drawable.try_me, "My rewards");

		DrawerItemCustomAdapter adapter = new DrawerItemCustomAdapter(this,
				R.layout.listview_item_row, drawerItem);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle = new ActionBarDrawerToggle(this,
				// host Activity
				mDrawerLayout,
				// DrawerLayout object
				R.drawable.ic_drawer,
				// nav drawer image to replace 'Up' caret
				R.string.drawer_open,
				// "open drawer" description for accessibility
				R.string.drawer_close
		// "close drawer" description for accessibility
		) {
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Enables the home button, so that taps on it reach onOptionsItemSelected, where the
		// drawer toggle handles them.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	private void handleIntents() {
		Intent intent = this.getIntent();

		try {
			String action = intent.getAction();

			Log.d("MAIN", "ACTION:" + action);

			if (action != null) {

				// The action is uppercased, so the branches below compare it with
				// equalsIgnoreCase.
				action = action.toUpperCase(Locale.ENGLISH);

				// A notification action opens the notifications page, and an order-failed action
				// opens the non-availability page. An order-success action leaves the current
				// screen as it is.
				if (action.equalsIgnoreCase("shownotificationpage")) {
					FragmentHelper.showFragment(this,
							FragmentHelper.MyNotificationFragment);
				} else if (action.equalsIgnoreCase(getResources().getString(
						R.string.order_success))) {
					// a successful order opens no page
				} else if (action.equalsIgnoreCase(getResources().getString(
						R.string.order_failed))) {
					FragmentHelper.showFragment(this,
							FragmentHelper.NotificationNonAvailabilityFragment);
				} else if (action.equalsIgnoreCase(Intent.ACTION_MAIN)) {
					FragmentHelper.showFragment(this,
							FragmentHelper.HomeFragment);
				} else if (action.equalsIgnoreCase(getResources().getString(
						R.string.first_time))) {
					FragmentHelper.showFragment(this,
							FragmentHelper.SettingsFragment);
					// After the settings page is opened for a first-time action, navigatable is
					// cleared. showFragment then stops setting the bites play type.
					FragmentHelper.navigatable = false;
				} else if (action
						.equals("shownotificationpage")) {
					FragmentHelper.showFragment(this,
							FragmentHelper.MyNotificationFragment);
				}
			} else {
				// Without an action, a fragment is opened only when Datas.fragmentToShow asks for
				// the menu page.
				if (Datas.fragmentToShow == FragmentHelper.MenuPageFragment)
					FragmentHelper.showFragment(this,
							FragmentHelper.MenuPageFragment);

				Log.d(TAG, "Intent was null");
			}

		} catch (Exception e) {
			// Any exception raised here is logged and ignored, so a bad intent never stops the
			// activity from starting.
			Log.e(TAG, "Problem consuming action from intent", e);
		}
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row id is treated as a FragmentHelper fragment id.
			showFragment(id);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		mDrawerLayout.closeDrawers();

		// The four menu resource ids fall through to showFragment, which uses them directly as
		// fragment ids. The drawer is closed first for every item, including ones handled further
		// down.
		switch (item.getItemId()) {
		case R.id.mn_current_orders:
		case R.id.mn_the_usuals:
		case R.id.mn_my_profile:
		case R.id.mn_notifications:
			showFragment(item.getItemId());
			break;
		case R.id.mn_my_bites:
			showMyBitesAlert();
			break;
		default:
			// Lets the toggle handle the home button. When it consumes the tap, true stops the
			// superclass handling.
			if (mDrawerToggle.onOptionsItemSelected(item))
				return true;

		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Shows the bite points that AsyncDb stored under "PMHbitePoints". Tapping anywhere on the
	 * inflated view dismisses the dialog through the alert field.
	 */
	private void showMyBitesAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						R.style.CustomDialog));
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, because the builder attaches the view to the dialog.
		View v = inflater.inflate(R.layout.my_bites_alert, null, false);

		TextView tv = (TextView) v.findViewById(R.id.tv_my_bites);

		// get no of bites from preference
		int bitePoints = pm.getInt("PMHbitePoints");
		tv.setText("My Bites:\n" + bitePoints);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});

		builder.setView(v);
		alert = builder.create();
		alert.show();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Runs after onCreate, so mDrawerToggle is already set here by setUpDrawer.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbar_menus, menu);
		return true;
	}

	private void showFragment(long position) {
		// The bites play type is forced only while navigation is allowed. After a first-time
		// action it keeps whatever value it already held.
		if (FragmentHelper.navigatable)
			WheelOfFortuneFragment.PLAY_TYPE = WheelOfFortuneFragment.PLAY_TYPE_BITES;

		FragmentHelper.showFragment(this, position);
		mDrawerLayout.closeDrawers();
	}

	/**
	 * Left empty, so calls that set a title change nothing in the action bar.
	 */
	@Override
	public void setTitle(CharSequence title) {
		// titles are not shown
	}

	@Override
	public void onBackPressed() {
		// While the first-run flag is set, back always closes the activity and skips every
		// fragment rule below.
		boolean isFirstTime = pm.getBoolean("PMHisFirstTime");
		if (isFirstTime) {
			finish();
		} else {
			if (FragmentHelper.currFragmentId == FragmentHelper.MenuPageFragment) {
				// Leaving the menu page resets Datas.selInnerLogo to 0.
				Datas.selInnerLogo = 0;
			}
			// When the wheel was reached from the order summary, back returns to the order
			// summary.
			if (FragmentHelper.currFragmentId == FragmentHelper.WheelOfFortune
					&& FragmentHelper.prevFragmentId == FragmentHelper.OrderSummaryFragment) {
				FragmentHelper.showFragment(this,
						FragmentHelper.OrderSummaryFragment);
			} else if (FragmentHelper.currFragmentId == FragmentHelper.OrderSummaryFragment) {
				// From the order summary, back goes forward to home when isFFS is set. It pops the
				// stack only when the previous page was order history. Otherwise back has no
				// effect here.
				if (FragmentHelper.isFFS) {
					FragmentHelper.TransitionStyle = FragmentHelper.TransitionStyleBackward;
					FragmentHelper.showFragment(this,
							FragmentHelper.HomeFragment);
				} else if (FragmentHelper.prevFragmentId == FragmentHelper.OrderHistoryFragment) {
					super.onBackPressed();
				}
			} else if (FragmentHelper.currFragmentId == FragmentHelper.OrderHistoryDetailFragment
					|| FragmentHelper.currFragmentId == FragmentHelper.OrderHistoryDetailRingerFragment) {
				// Both order history detail pages return to current orders with the backward
				// transition.
				FragmentHelper.TransitionStyle = FragmentHelper.TransitionStyleBackward;
				FragmentHelper.showFragment(this,
						FragmentHelper.CurrentOrdersFragment);
			} else if (FragmentHelper.currFragmentId == FragmentHelper.HomeFragment) {
				// Handles a double press to quit. The first press shows a toast and sets backCount
				// to 1. A second press, before a reset thread sets the count back to 0, finishes
				// the activity. For example, presses at 0 s and 2 s quit, while presses at 0 s and
				// 4 s show the toast twice.
				if (backCount == 1) {
					backCount = 0;
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"Press Back again to quit", Toast.LENGTH_SHORT)
							.show();
					backCount++;
				}
				// reset the double-back counter after a short delay
				Thread background = new Thread() {
					public void run() {
						try {
							sleep(3 * 1000);
							backCount = 0;
						} catch (Exception e) {
						}
					}
				};
				background.start();
			} else {
				// Every other fragment sends back to home with the backward transition.
				FragmentHelper.TransitionStyle = FragmentHelper.TransitionStyleBackward;
				FragmentHelper
						.showFragment(this, FragmentHelper.HomeFragment);
			}
		}
	}

	/**
	 * Declared volatile because the reset thread writes it while the main thread reads it in
	 * onBackPressed.
	 */
	volatile int backCount = 0;
	/**
	 * Updated by the back stack listener and used to index the top entry.
	 */
	int stackCount = 0;

}
