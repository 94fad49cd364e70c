/*
 * Drives MainActivity2 in Robolectric through the home grid of restaurants, the menu page, the
 * order summary, the current orders and the usuals, with menus, orders and bite balances served by
 * StudentService. The static helpers act as a user would: open taps a grid cell, row scrolls to a
 * menu item, pick chooses a quantity, deliveryPoint commits a suggestion and summary chains these
 * steps. The assertions fix prices and rules through worked totals: Chicken Shawarma RM 6.50, Mint
 * Lemonade RM 4.00, Kunafa RM 7.00 and 100 bites worth RM 10.00. The remaining tests check that
 * failed or refused orders are never saved and that order saves run in the order they were made.
 */
package ae.calreren.forfoodsake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.OrderItem;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.persistance.DbUtility;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.StudentService;

/** MainActivity2's home grid, menu page, order summary, current orders and the usuals, and their rules. */
@RunWith(AppTestRunner.class)
public class OrderTest {

	@Before
	public void setUp() throws Exception {
		Host.prepare();
	}

	@Test
	public void homeGridOpensMenuPagesAndRefusesClosed() {
		MainActivity2 a = home();
		// The grid lists 11 restaurants. Position 10 is closed, so tapping it shows a toast
		// instead of a menu.
		assertEquals(11, ((GridView) a.findViewById(R.id.gvRestaurants)).getCount());
		open(a, 10);
		assertEquals(a.getString(R.string.restaurant_closed_msg), ShadowToast.getTextOfLatestToast());
		open(a, 1);
		assertEquals(Arrays.asList("Beef Burger", "Fish and Chips", "Iced Tea"), names(a));
	}

	@Test
	public void menuPageSelectsWithQuantityAndTotals() {
		MainActivity2 a = home();
		open(a, 0);
		Host.click(a.findViewById(R.id.btOrder));
		// Ordering with nothing selected is refused with a toast.
		assertEquals("Please add at least one item.", ShadowToast.getTextOfLatestToast());
		Host.click(row(a, "Chicken Shawarma"));
		Host.click(row(a, "Mint Lemonade"));
		Host.click(row(a, "Chicken Shawarma").findViewById(R.id.bt_menu_item_count));
		// Sets Chicken Shawarma's quantity to 3. The cart counts distinct items, so it shows 2,
		// and the total is 3 × 6.50 + 4.00 = 23.50.
		pick(ShadowDialog.getLatestDialog(), 3);
		assertEquals("2", text(a, R.id.tv_cart_count));
		assertEquals("RM 23.50", text(a, R.id.tv_total));
		// Tapping a selected row deselects it: 23.50 − 4.00 = 19.50.
		Host.click(row(a, "Mint Lemonade"));
		assertEquals("RM 19.50", text(a, R.id.tv_total));
		Host.click(a.findViewById(R.id.btOrder));
		assertEquals("Total  RM  19.50", text(a, R.id.tv_total_order_summary));
	}

	@Test
	public void menuFiltersCombineCategoryAndNamePrefix() {
		MainActivity2 a = home();
		open(a, 2);
		Spinner categories = (Spinner) a.findViewById(R.id.sp_category);
		assertEquals("All", categories.getSelectedItem());
		assertEquals(3, categories.getCount());
		((EditText) a.findViewById(R.id.et_Search)).setText("NASI L");
		assertEquals(Arrays.asList("Nasi Lemak Ayam", "Nasi Lemak Sotong"), names(a));
		categories.setSelection(2);
		Host.idle();
		// The category and the search text apply together. Category 2 with an empty-prefix match
		// lists the two drinks.
		assertEquals(Arrays.asList("Teh Tarik", "Milo Ais"), names(a));
		((EditText) a.findViewById(R.id.et_Search)).setText("m");
		assertEquals(Arrays.asList("Milo Ais"), names(a));
		Host.click(row(a, "Milo Ais"));
		((EditText) a.findViewById(R.id.et_Search)).setText("");
		categories.setSelection(1);
		Host.idle();
		Host.click(row(a, "Nasi Lemak Ayam"));
		// The total of 8.50 covers Milo Ais as well as Nasi Lemak Ayam, so a selection made under
		// one filter is kept when the filter changes.
		assertEquals("RM 8.50", text(a, R.id.tv_total));
	}

	@Test
	public void orderSummaryConfirmsSavesAndGoesHome() throws Exception {
		MainActivity2 a = home();
		summary(a, 0, "Chicken Shawarma", "Mint Lemonade");
		assertTrue(Host.texts(a.findViewById(R.id.lv_order_summary)).containsAll(Arrays.asList("Chicken Shawarma", "Mint Lemonade")));
		Host.click(a.findViewById(R.id.bt_redeem_bites));
		// Item 1 in the bites list redeems bites at this restaurant.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.idle();
		deliveryPoint(a, 1);
		((EditText) a.findViewById(R.id.et_remarks_order_summary)).setText("No onions");
		Host.click(a.findViewById(R.id.rl_order_summery_confirm));
		AlertDialog placed = ShadowAlertDialog.getLatestAlertDialog();
		// StudentService hands out 1001 as the first order number, and the sent order can then be
		// read back by that number.
		assertEquals("Your order has been placed,\n Your order no. is 1001", shadowOf(placed).getMessage());
		JSONObject order = new JSONObject(StudentService.order("1001"));
		// Suggestion 1 of the delivery point field is sent as location L2.
		assertEquals("L2", order.getString("locationId"));
		assertEquals("No onions", order.getString("remarks"));
		assertEquals(2, order.getJSONArray("items").length());
		Host.click(placed.getButton(AlertDialog.BUTTON_POSITIVE));
		// Accepting the placed dialog returns Home, which loads the restaurants again, so the
		// login request count reaches 2 counting the launch.
		assertEquals(2, StudentService.requests("login").size());
		assertTrue(a.findViewById(R.id.gvRestaurants).isShown());
		// The placed order is stored locally once.
		assertEquals(1, a.getDbHelper().getOrderDao().queryForAll().size());
	}

	@Test
	public void summaryEditKeepsSelectionAndCancelGoesHome() {
		MainActivity2 a = home();
		summary(a, 0, "Kunafa");
		Host.click(a.findViewById(R.id.rl_order_edit));
		// Edit goes back to the menu page with Kunafa still selected. Adding Falafel Wrap raises
		// the total from 7.00 to 12.00.
		assertEquals("RM 7.00", text(a, R.id.tv_total));
		Host.click(row(a, "Falafel Wrap"));
		Host.click(a.findViewById(R.id.btOrder));
		assertEquals("Total  RM  12.00", text(a, R.id.tv_total_order_summary));
		Host.click(a.findViewById(R.id.rl_order_summery_cancel));
		assertTrue(a.findViewById(R.id.gvRestaurants).isShown());
		// Cancel sends no order.
		assertEquals(0, StudentService.requests("order").size());
	}

	@Test
	public void bitesRedeemInStepsOfHundredAndTotalsFollow() throws Exception {
		MainActivity2 a = home();
		summary(a, 1, "Iced Tea");
		Host.click(a.findViewById(R.id.bt_redeem_bites));
		// With 150 bites and only an Iced Tea ordered, the dialog offers only 0.
		assertEquals("[0]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		Host.click(a.findViewById(R.id.rl_order_summery_cancel));
		summary(a, 1, "Fish and Chips");
		Host.click(a.findViewById(R.id.bt_redeem_bites));
		AlertDialog steps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[0, 100]", Arrays.toString(shadowOf(steps).getItems()));
		shadowOf(steps).clickOnItem(1);
		Host.idle();
		// Fish and Chips minus 100 bites (RM 10.00) leaves RM 2.00, and the balance shown drops
		// from 150 to 50.
		assertEquals("Total  RM  2.00", text(a, R.id.tv_total_order_summary));
		assertEquals("50", text(a, R.id.tv_bite_points));
		assertEquals("RM 10.00", ((TextView) a.findViewById(R.id.ll_bites_redeemed_holder).findViewById(R.id.tv_amount)).getText().toString());
		deliveryPoint(a, 0);
		Host.click(a.findViewById(R.id.rl_order_summery_confirm));
		JSONObject order = new JSONObject(StudentService.order("1001"));
		assertEquals(100, order.getInt("redeemedBitePoints"));
		assertEquals(5, order.getInt("earnedBitePoints"));
		// The service balance becomes 150 − 100 redeemed + 5 earned = 55, and the next summary
		// shows it.
		assertEquals(150 - 100 + 5, StudentService.bites(Host.DEVICE_ID));
		Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		summary(a, 1, "Iced Tea");
		assertEquals("55", text(a, R.id.tv_bite_points));
		Host.click(a.findViewById(R.id.bt_redeem_bites));
		// With 55 bites the dialog gives the not-enough-bites message instead of a list.
		assertEquals(a.getString(R.string.not_enough_bites_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void deliveryPointMustBePickedFromSuggestions() {
		MainActivity2 a = home();
		summary(a, 0, "Kunafa");
		Host.click(a.findViewById(R.id.rl_order_summery_confirm));
		assertEquals(a.getString(R.string.not_valid_pickup_point_msg), ShadowToast.getTextOfLatestToast());
		((AutoCompleteTextView) a.findViewById(R.id.bt_dp_select)).setText("Library");
		Host.click(a.findViewById(R.id.rl_order_summery_confirm));
		// Typed text that was not picked from the suggestions is refused.
		assertEquals(a.getString(R.string.not_valid_pickup_point_msg), ShadowToast.getTextOfLatestToast());
		deliveryPoint(a, 0);
		((AutoCompleteTextView) a.findViewById(R.id.bt_dp_select)).setText("Main Gat");
		Host.click(a.findViewById(R.id.rl_order_summery_confirm));
		assertEquals(a.getString(R.string.not_valid_pickup_point_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(0, StudentService.requests("order").size());
	}

	@Test
	public void backgroundSavesMadeTogetherKeepEachOrder() throws Exception {
		MainActivity2 a = home();
		List<Runnable> queued = new ArrayList<>();
		// Each background task is queued instead of run, so both saves are pending before either
		// starts. They then run in the order they were queued.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		DbUtility db = new DbUtility(a.getDbHelper());
		List<String> saved = new ArrayList<>();
		for (String no : new String[] {"1001", "1002"}) {
			Order o = new Order();
			o.setOrderNo(no);
			o.setOrderItems(new ArrayList<OrderItem>());
			db.saveOrderInBackground(o, () -> saved.add(no));
		}
		queued.forEach(Runnable::run);
		Host.idle();
		// The callbacks fire in save order and both rows are stored.
		assertEquals(Arrays.asList("1001", "1002"), saved);
		assertEquals(2, a.getDbHelper().getOrderDao().queryForAll().size());
	}

	@Test
	public void closedRestaurantAnswer300AlertsAndReloadsHome() throws Exception {
		MainActivity2 a = home();
		summary(a, 1, "Iced Tea");
		deliveryPoint(a, 0);
		// The service now reports R2 as closed, so confirming the order is answered with the
		// closed alert.
		StudentService.setRestaurantStatus("R2", 0);
		Host.click(a.findViewById(R.id.rl_order_summery_confirm));
		AlertDialog closed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sorry the restaurant is closed.Your order cannot be placed.", shadowOf(closed).getMessage());
		Host.click(closed.getButton(AlertDialog.BUTTON_POSITIVE));
		// Nothing is saved, and the reloaded Home shows R2 as closed.
		assertEquals(0, a.getDbHelper().getOrderDao().queryForAll().size());
		open(a, 1);
		assertEquals(a.getString(R.string.restaurant_closed_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderWithoutConnectionOrServiceFails() throws Exception {
		MainActivity2 a = home();
		summary(a, 0, "Kunafa");
		deliveryPoint(a, 0);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored for the second attempt.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Host.click(a.findViewById(R.id.rl_order_summery_confirm));
		assertEquals(a.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network back but the service stopped, the order fails with the generic error
		// alert and nothing is stored.
		StudentService.stop();
		Host.click(a.findViewById(R.id.rl_order_summery_confirm));
		assertEquals("Some unexpected error occurred please try again later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, a.getDbHelper().getOrderDao().queryForAll().size());
	}

	@Test
	public void currentOrderStatusRingsOnceOlderThanRingerTime() throws Exception {
		MainActivity2 a = home();
		placeOrder(a);
		menu(a, R.id.mn_current_orders);
		item(a, R.id.lv_my_order_history, 0);
		// A new order waits for confirmation, and its ringer is hidden.
		assertEquals("Status:  Waiting for Confirmation", text(a, R.id.bt_status));
		assertFalse(a.findViewById(R.id.iv_ringer).isShown());
		a.onBackPressed();
		Host.idle();
		// Moves the stored order time into the past. This table holds only the order just placed,
		// so the update touches that order alone.
		a.getDbHelper().getOrderDao().updateRaw("UPDATE `order` SET date = ?", "2025-01-01 12:15:00");
		menu(a, R.id.mn_current_orders);
		assertEquals("12:15 PM", text(a, R.id.tv_order_history_order_date));
		item(a, R.id.lv_my_order_history, 0);
		assertTrue(Host.texts(a.findViewById(R.id.lv_order_summary)).contains("RM\n6.50"));
		// An order older than the ringer time shows the ringer. Tapping it sets the order's status
		// at the service to 5.
		assertTrue(a.findViewById(R.id.iv_ringer).isShown());
		Host.click(a.findViewById(R.id.iv_ringer));
		assertEquals("Ringer alert send successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(5, new JSONObject(StudentService.order("1001")).getInt("status"));
		Host.click(a.findViewById(R.id.bt_order_again2));
		// Order again fills the cart with the order's two items.
		assertEquals("2", text(a, R.id.tv_cart_count));
	}

	@Test
	public void usualsListCompletedOrdersAndPrefillSummary() throws Exception {
		MainActivity2 a = home();
		placeOrder(a);
		StudentService.setOrderStatus("1001", 6);
		// The push reports the completion, after which the order is no longer current and appears
		// in the usuals.
		push("{\"action\":\"order\",\"status\":6,\"orderId\":\"1001\",\"restaurantId\":\"R1\"}");
		menu(a, R.id.mn_current_orders);
		assertTrue(a.findViewById(R.id.tv_nothing).isShown());
		menu(a, R.id.mn_the_usuals);
		item(a, R.id.lv_my_order_history, 0);
		assertTrue(Host.texts(a.findViewById(R.id.lv_order_summary)).containsAll(Arrays.asList("Chicken Shawarma", "Mint Lemonade")));
		assertTrue(Host.texts(a.findViewById(R.id.lv_order_summary)).contains("RM\n4.00"));
		// The usuals summary is prefilled: 6.50 + 4.00 = 10.50.
		assertEquals("Total  RM  10.50", text(a, R.id.tv_total_order_summary));
	}

	static MainActivity2 home() {
		// The logged-in flag is set before launch so MainActivity2 opens on Home.
		PreferenceManagerHelper.getInstance(RuntimeEnvironment.getApplication()).put("isLoginned", true);
		return Host.launch(MainActivity2.class).get();
	}

	static void open(MainActivity2 a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.gvRestaurants);
		// getChildAt takes a visible index, so this assumes the grid is not scrolled and child
		// index equals adapter position.
		grid.performItemClick(grid.getChildAt(position), position, position);
		Host.idle();
	}

	static void menu(MainActivity2 a, int id) {
		// A RoboMenuItem carrying only the id is passed to the options handler, just as a menu tap
		// would be.
		a.onOptionsItemSelected(new RoboMenuItem(id));
		Host.idle();
	}

	static void item(MainActivity2 a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(lv.getChildAt(position), position, position);
		Host.idle();
	}

	static String text(MainActivity2 a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> names(MainActivity2 a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_menu_page_items);
		List<String> names = new ArrayList<>();
		// Reads the adapter, so every item that passes the filters is listed, including rows
		// scrolled off screen.
		for (int i = 0; i < lv.getCount(); i++)
			names.add(((RestaurentMenuItem) lv.getItemAtPosition(i)).getItemName());
		return names;
	}

	/** The shown row of the item, scrolled to as a user would. */
	static View row(MainActivity2 a, String name) {
		ListView lv = (ListView) a.findViewById(R.id.lv_menu_page_items);
		// Scrolling to the item first makes sure its row is laid out before the visible children
		// are searched.
		lv.setSelection(names(a).indexOf(name));
		Host.idle();
		for (int i = 0; i < lv.getChildCount(); i++)
			if (((TextView) lv.getChildAt(i).findViewById(R.id.tv_item_name)).getText().toString().equals(name))
				return lv.getChildAt(i);
		// The item name becomes the failure message when no visible row matches it.
		throw new AssertionError(name);
	}

	/** Scrolls the picker's spinner to the n-th entry and taps it. */
	static void pick(Dialog picker, int n) {
		View spinner = picker.findViewById(R.id.custom_spinner);
		// Entries are the children of the spinner's first child. Scrolling to entry n − 1 puts the
		// n-th entry (counted from 1) at the top, for example pick(d, 3) scrolls to child index 2.
		spinner.scrollTo(0, ((ViewGroup) ((ViewGroup) spinner).getChildAt(0)).getChildAt(n - 1).getTop());
		long t = SystemClock.uptimeMillis();
		// A down and up at (10, 10), 50 ms apart, tap the entry now at the top.
		spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		spinner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Host.idle();
	}

	/** Opens the restaurant at the grid position, taps the items and orders them. */
	static void summary(MainActivity2 a, int position, String... items) {
		open(a, position);
		for (String item : items)
			Host.click(row(a, item));
		Host.click(a.findViewById(R.id.btOrder));
	}

	/** Picks the n-th suggestion of the delivery point field. */
	static void deliveryPoint(MainActivity2 a, int n) {
		AutoCompleteTextView dp = (AutoCompleteTextView) a.findViewById(R.id.bt_dp_select);
		dp.requestFocus();
		// The suggestion list must be showing before a list selection can be set.
		// performCompletion then commits it as a user's pick would.
		dp.showDropDown();
		Host.idle();
		dp.setListSelection(n);
		dp.performCompletion();
	}

	/** Orders Chicken Shawarma and Mint Lemonade from Al Reef to Main Gate (order 1001) and returns Home. */
	static void placeOrder(MainActivity2 a) {
		summary(a, 0, "Chicken Shawarma", "Mint Lemonade");
		deliveryPoint(a, 0);
		Host.click(a.findViewById(R.id.rl_order_summery_confirm));
		Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/** A push as the Parse service delivers it to the app's receiver. */
	static void push(String data) throws Exception {
		// The payload travels as a string inside the "data" field of the JSON in the
		// com.parse.Data extra.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
				.putExtra("com.parse.Data", new JSONObject().put("data", data).toString()));
		Host.idle();
	}
}
