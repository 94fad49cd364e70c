/*
 * Runs MainActivity's user flows end to end under Robolectric, from the launcher through
 * StudentService. The static helpers are shared with MainActivityRulesTest. Most tests begin with
 * registered(), which gets past the first run so the drawer and menu respond. Data is seeded
 * either through real app requests with post() or directly through the app's data sources. Every
 * helper that acts ends by idling the main looper. swipe and spin also move the clock forward,
 * because the wheel animates and shows its result later.
 */
package ae.calreren.forfoodsake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.MyNotification;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.OrderItem;
import ae.calreren.forfoodsake.persistance.DPDataSource;
import ae.calreren.forfoodsake.persistance.MenuItemDataSource;
import ae.calreren.forfoodsake.persistance.NotificationDataSource;
import ae.calreren.forfoodsake.persistance.OrderHistoryDataSource;
import ae.calreren.forfoodsake.persistance.OrderHistoryItemsDataSource;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.persistance.RestaurantDataSource;
import ae.calreren.forfoodsake.utils.FragmentHelper;
import ae.calreren.forfoodsake.utils.Utility;
import ae.calreren.forfoodsake.webservices.WebServiceHelper;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.StudentService;

/**
 * MainActivity's first run, drawer and action bar pages, wheel of fortune, my rewards and stored
 * orders and notifications, each as a user runs it from the launcher, through the web service
 * stand-in.
 */
@RunWith(AppTestRunner.class)
public class MainActivityJobsTest {

	private PreferenceManagerHelper pm;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		// Read after Host.prepare, so it sees the preferences of this test's run, such as
		// PMHbitePoints and PMHstudNo.
		pm = PreferenceManagerHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Fills the first-run settings form and sends it. */
	static void register(MainActivity a, String name, String mobile) {
		// Sets only name and mobile and leaves gender and nationality at whatever the form holds.
		type(a, R.id.et_full_name, name);
		type(a, R.id.et_mobile_no, mobile);
		Host.click(a.findViewById(R.id.bt_done));
	}

	/** A started MainActivity past its first run. */
	static MainActivity registered() throws Exception {
		// Host.launch has already idled, so the first-run form is on screen when register types
		// into it.
		MainActivity a = Host.launch(MainActivity.class).get();
		register(a, "Aisha", "0123456789");
		return a;
	}

	static void drawer(MainActivity a, int position) {
		tap(a, R.id.left_drawer, position);
	}

	static void menu(MainActivity a, int id) {
		// RoboMenuItem carries only the id, which is all onOptionsItemSelected is given to choose
		// a page.
		a.onOptionsItemSelected(new RoboMenuItem(id));
		Host.idle();
	}

	static void type(MainActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static View row(MainActivity a, int listId, int position) {
		// getChildAt counts visible rows, so the index matches the adapter position only while the
		// list is at its top.
		return ((ListView) a.findViewById(listId)).getChildAt(position);
	}

	static void tap(MainActivity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// Passes the adapter's item id for that position, the same value a real click would
		// deliver.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		Host.idle();
	}

	static void answer(int button) {
		// Acts on the most recent AlertDialog, so the step just before must have opened one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.idle();
	}

	static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A finger drawn down the wheel by dy pixels in ms milliseconds, a move every 20 ms. */
	static void swipe(MainActivity a, float dy, long ms) {
		// Example with dy 400 and ms 100: DOWN at y 50, MOVEs at 20, 40, 60 and 80 ms at y 130,
		// 210, 290 and 370, then UP at 100 ms at y 450.
		View wheel = a.findViewById(R.id.iv_wheel);
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// The loop stops before ms, so the final point is always the UP event.
		for (long m = 20; m < ms; m += 20)
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + m, MotionEvent.ACTION_MOVE, 100, 50 + dy * m / ms, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 100, 50 + dy, 0));
		// Moves the main-looper clock forward by the gesture's length and runs whatever the
		// gesture posted within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Spins (the wheel turns, then its result alert is closed) until the prize is not a free spin. */
	static String spin(MainActivity a) {
		// At most 20 spins, so a run of free spins ends in an AssertionError instead of looping
		// forever.
		for (int i = 0; i < 20; i++) {
			swipe(a, 400, 100);
			// A minute of looper time lets the wheel stop turning and show its result alert.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			String result = alertMessage();
			answer(DialogInterface.BUTTON_NEUTRAL);
			// A Free Spin prize allows another spin, so only a different prize is returned.
			if (!result.endsWith("Free Spin"))
				return result;
		}
		throw new AssertionError("no spin but free spins");
	}

	static void post(MainActivity a, String function, JSONObject request) {
		// With Host.prepare's executor, execute runs the request at once, and idle() then delivers
		// its reply.
		new WebServiceHelper(a, function, request, false).execute();
		Host.idle();
	}

	/**
	 * Fixed values are restaurant R2, cost 20.0, 8 bites gained, 30 redeemed and game cost 2. The
	 * date is epoch millis as a string, and the L suffix keeps hoursAgo × 3600000 in long
	 * arithmetic. For example, 2 hours gives now − 7,200,000.
	 */
	static Order order(String no, int status, int hoursAgo) {
		Order o = new Order();
		o.setOrderNo(no);
		o.setResId("R2");
		o.setOrderStatus(status);
		o.setOrderCost(20.0);
		o.setBitesGained(8);
		o.setBitesRedeemed(30);
		o.setGameCost(2);
		o.setDate("" + (System.currentTimeMillis() - hoursAgo * 3600000L));
		return o;
	}

	static OrderItem item(String orderId, String name, double cost, int count) {
		OrderItem item = new OrderItem();
		item.setOrderId(orderId);
		item.setItemName(name);
		item.setItemCost(cost);
		item.setItemCount(count);
		return item;
	}

	/** Order 1001 placed two hours ago at the stand-in and stored in tblOrderHistory. */
	static void placeOrder(MainActivity a) throws Exception {
		// Both steps are needed: later checks read order 1001 from StudentService and from
		// tblOrderHistory.
		post(a, "order", new JSONObject().put("studentId", Host.DEVICE_ID).put("restaurantId", "R2")
				.put("redeemedBitePoints", 0).put("earnedBitePoints", 8));
		new OrderHistoryDataSource(a).add(order("1001", Constants.orderPlaced, 2));
	}

	@Test
	public void firstRunRegistersAndImports() throws Exception {
		MainActivity a = Host.launch(MainActivity.class).get();
		// An empty name and then a 5-digit mobile are rejected in turn. No register request is
		// sent until both pass.
		register(a, "", "0123456789");
		assertEquals("Please enter name.", ShadowToast.getTextOfLatestToast());
		register(a, "Aisha", "12345");
		assertEquals("Please enter valid mobile number.", ShadowToast.getTextOfLatestToast());
		assertTrue(StudentService.requests("register").isEmpty());

		Host.click(a.findViewById(R.id.rdFeMale));
		((Spinner) a.findViewById(R.id.spNationality)).setSelection(Arrays.asList(Utility.getAllCountryNames(a)).indexOf("Thailand"));
		register(a, "Aisha", "0123456789");
		JSONObject reg = new JSONObject(StudentService.requests("register").get(0));
		assertEquals("Aisha", reg.getString("name"));
		assertEquals("Female", reg.getString("gender"));
		assertEquals(Host.DEVICE_ID, reg.getString("studentId"));
		// Registering also logs in once and imports 11 restaurants, 5 delivery points and 4 menu
		// items for R1, and sets 150 bites.
		assertEquals(1, StudentService.requests("login").size());
		assertEquals(11, new RestaurantDataSource(a).getAll().size());
		assertEquals(5, new DPDataSource(a).getAll().size());
		assertEquals(4, new MenuItemDataSource(a).getByRestaurantId("R1").size());
		assertFalse(pm.getBoolean("PMHisFirstTime"));
		assertEquals(150, pm.getInt("PMHbitePoints"));
		assertTrue(FragmentHelper.navigatable);
		// The profile page shows the gender and nationality that were sent at registration.
		menu(a, R.id.mn_my_profile);
		assertTrue(((RadioButton) a.findViewById(R.id.rdFeMale)).isChecked());
		assertEquals("Thailand", ((Spinner) a.findViewById(R.id.spNationality)).getSelectedItem());

		// A later launch is past the first run and logs in again, which is why the count goes to
		// 2.
		Host.launch(MainActivity.class).get();
		assertEquals(2, StudentService.requests("login").size());
		assertEquals("Al ReefR", ShadowToast.getTextOfLatestToast());
		// With StudentService stopped, the final launch must still start without throwing.
		StudentService.stop();
		Host.launch(MainActivity.class).get();
	}

	@Test
	public void importFailingPartwayKeepsStoredRows() throws Exception {
		MainActivity a = registered();
		menu(a, R.id.mn_my_profile);
		JSONObject restaurant = new JSONObject().put("restaurantId", "R9").put("displayOrder", 0)
				.put("restaurantName", "New").put("status", 1).put("menu", new JSONArray());
		JSONObject reply = new JSONObject().put("restaurantInfo", new JSONArray().put(restaurant))
				.put("deliveryPoints", new JSONArray());
		((SettingsFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame)).insertIntoDb(reply);
		Host.idle();
		assertEquals("Un expected error occured,Please try again later", ShadowToast.getTextOfLatestToast());
		assertEquals(11, new RestaurantDataSource(a).getAll().size());
		assertEquals(5, new DPDataSource(a).getAll().size());
		assertEquals(4, new MenuItemDataSource(a).getByRestaurantId("R1").size());
	}

	@Test
	public void drawerAndActionBarPages() throws Exception {
		MainActivity a = registered();
		// Drawer row 1 is feedback, 2 is how to order and 3 is contact us, the same order
		// DrawerTest uses for MainActivity2.
		drawer(a, 1);
		type(a, R.id.et_feedback, "Tasty");
		Host.click(a.findViewById(R.id.bt_done));
		assertEquals("Tasty", new JSONObject(StudentService.requests("restaurant-feedback").get(0)).getString("feedback"));
		assertEquals("Your feedback has been submitted succesfully.", ShadowToast.getTextOfLatestToast());

		drawer(a, 2);
		Host.click(a.findViewById(R.id.ll_2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_2).getVisibility());

		drawer(a, 3);
		type(a, R.id.et_full_name, "Aisha");
		type(a, R.id.et_mobile_no, "0123456789");
		type(a, R.id.et_email_address, "aisha@example.com");
		type(a, R.id.et_remarks, "Late delivery");
		Host.click(a.findViewById(R.id.bt_done));
		assertEquals("aisha@example.com", new JSONObject(StudentService.requests("feedback").get(0)).getString("email"));

		menu(a, R.id.mn_my_profile);
		Button done = (Button) a.findViewById(R.id.bt_done);
		// The first click on done turns the profile into an edit form and the button reads Update.
		// The second click saves.
		Host.click(done);
		assertEquals("Update", done.getText().toString());
		type(a, R.id.et_mobile_no, "0198765432");
		Host.click(done);
		assertEquals("Succesfully updated.", ShadowToast.getTextOfLatestToast());
		// The number is stored with a mobno suffix, and the update sends a second register
		// request.
		assertEquals("0198765432mobno", pm.getString("PMHstudNo"));
		assertEquals(2, StudentService.requests("register").size());

		menu(a, R.id.mn_my_bites);
		// The bites dialog shows the 150 bites granted at registration.
		assertEquals("My Bites:\n150", text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_my_bites)));

		MyNotification n = new MyNotification();
		n.setContent("Half price today");
		new NotificationDataSource(a).add(n);
		menu(a, R.id.mn_notifications);
		row(a, R.id.lv_my_notifications, 0).performLongClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, new NotificationDataSource(a).getAll().size());

		placeOrder(a);
		menu(a, R.id.mn_current_orders);
		tap(a, R.id.lv_my_order_history, 0);
		// An orderPlaced order reads as Waiting for Confirmation. tv_bites shows the 30 redeemed
		// bites and tv_game_amount the game cost of 2.
		assertEquals("Status:  Waiting for Confirmation", text(a.findViewById(R.id.bt_status)));
		assertEquals("30", text(a.findViewById(R.id.tv_bites)));
		assertEquals("RM  2.0", text(a.findViewById(R.id.tv_game_amount)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_status_holder_after_delay).getVisibility());
		// The ringer marks the order delayed both at StudentService and in tblOrderHistory.
		Host.click(a.findViewById(R.id.iv_ringer));
		assertEquals(Constants.orderDelayed, new JSONObject(StudentService.order("1001")).getInt("status"));
		assertEquals(Constants.orderDelayed, new OrderHistoryDataSource(a).getByOrderId("1001").getOrderStatus());
	}

	@Test
	public void wheelOfFortune() throws Exception {
		MainActivity a = registered();
		// The play button shows once the first run is done.
		assertTrue(a.findViewById(R.id.iv_play_game).isShown());
		Host.click(a.findViewById(R.id.iv_play_game));
		Host.click(a.findViewById(R.id.bt_activate_wheel));
		// The positive answer confirms paying for the game before the wheel will turn.
		answer(DialogInterface.BUTTON_POSITIVE);
		String prize = spin(a);
		// A bites game costs 10, so 150 becomes 140 in preferences, at StudentService and in
		// tv_total.
		assertEquals(140, pm.getInt("PMHbitePoints"));
		assertEquals(140, StudentService.bites(Host.DEVICE_ID));
		JSONObject game = new JSONObject(StudentService.requests("game").get(0));
		assertEquals(10, game.getInt("bitePoint"));
		// The prize text either starts with Bad luck or ends with the reward the game request
		// carried.
		assertTrue(prize, prize.startsWith("Bad luck") || prize.endsWith(game.getString("reward")));
		assertEquals("140", text(a.findViewById(R.id.tv_total)));
		Host.click(a.findViewById(R.id.bt_confirm));

		placeOrder(a);
		// Order play type takes its data from order 1001 and its starting total from setCount.
		// 12.5 shows as 12.50.
		WheelOfFortuneFragment.PLAY_TYPE = WheelOfFortuneFragment.PLAY_TYPE_ORDER;
		WheelOfFortuneFragment.setData(new JSONObject(StudentService.order("1001")));
		WheelOfFortuneFragment.setCount(12.5);
		FragmentHelper.showFragment(a, FragmentHelper.WheelOfFortune);
		Host.idle();
		assertEquals("12.50", text(a.findViewById(R.id.tv_total)));
		Host.click(a.findViewById(R.id.bt_activate_wheel));
		answer(DialogInterface.BUTTON_POSITIVE);
		spin(a);
		assertEquals("1001", new JSONObject(StudentService.requests("order-rewards").get(0)).getString("orderId"));
		// After the spin the order's game cost goes from 2 to 3.0 and the total from 12.50 to
		// 13.50.
		assertEquals(3.0, new OrderHistoryDataSource(a).getByOrderId("1001").getGameCost(), 0);
		assertEquals("13.50", text(a.findViewById(R.id.tv_total)));
	}

	@Test
	public void myRewards() throws Exception {
		MainActivity a = registered();
		drawer(a, 4);
		// With no rewards yet, the page shows tv_sorry.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_sorry).getVisibility());

		for (String reward : new String[] {"Sundae", "8 Bites"})
			post(a, "game", new JSONObject().put("studentId", Host.DEVICE_ID).put("reward", reward).put("bitePoint", 0));
		// The rewards page is left and opened again so it loads the two rewards just posted.
		drawer(a, 0);
		drawer(a, 4);
		View sundae = row(a, R.id.lv_my_rewards, 0);
		((EditText) sundae.findViewById(R.id.bt_dp)).setText("Library");
		Host.click(sundae.findViewById(R.id.bt_status));
		assertEquals("Claimed", text(sundae.findViewById(R.id.bt_status)));
		assertEquals("Your request has been submitted succesfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("L2", new JSONObject(StudentService.requests("claim-reward").get(0)).getString("locationId"));

		Host.click(row(a, R.id.lv_my_rewards, 1).findViewById(R.id.bt_status));
		// Claiming 8 Bites adds them: 150 + 8 = 158, both locally and at StudentService.
		assertEquals(158, pm.getInt("PMHbitePoints"));
		assertEquals(158, StudentService.bites(Host.DEVICE_ID));
	}

	@Test
	public void rewardsReplyAfterLeavingIsDropped() throws Exception {
		ActivityController<MainActivity> c = Host.launch(MainActivity.class);
		register(c.get(), "Aisha", "0123456789");
		List<Runnable> queued = new ArrayList<>();
		// Queued instead of run, the rewards request stays pending while the activity is
		// destroyed.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		drawer(c.get(), 4);
		c.pause().stop().destroy();
		StudentService.stop();
		// The reply then arrives after the activity is gone and with StudentService down, and it
		// must not throw. size 1 shows that opening rewards queued exactly one task.
		queued.forEach(Runnable::run);
		Host.idle();
		assertEquals(1, queued.size());
	}

	@Test
	public void storedOrdersAndNotificationsShow() throws Exception {
		MainActivity a = registered();
		OrderHistoryDataSource orders = new OrderHistoryDataSource(a);
		// Only the confirmed order belongs in Current Orders. The completed and cancelled ones
		// belong in The Usuals.
		orders.add(order("1001", Constants.orderConfirmed, 1));
		orders.add(order("1002", Constants.orderCompleted, 30));
		orders.add(order("1003", Constants.orderCancelled, 50));
		OrderHistoryItemsDataSource items = new OrderHistoryItemsDataSource(a);
		items.add(item("1001", "Beef Burger", 7.5, 2));
		items.add(item("1001", "Iced Tea", 4.0, 1));
		items.add(item("1002", "Fish and Chips", 9.0, 1));
		MyNotification n = new MyNotification();
		n.setContent("Half price today");
		n.setRestId("R2");
		new NotificationDataSource(a).add(n);

		menu(a, R.id.mn_current_orders);
		ListView list = (ListView) a.findViewById(R.id.lv_my_order_history);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1001", text(row(a, R.id.lv_my_order_history, 0).findViewById(R.id.tv_order_history_order_no)));
		// The total is 2 × 7.5 + 1 × 4.0 = 19.00, summed from the order's stored items.
		assertEquals("19.00", text(row(a, R.id.lv_my_order_history, 0).findViewById(R.id.tv_order_history_order_total)));
		tap(a, R.id.lv_my_order_history, 0);
		assertEquals(Arrays.asList("Beef Burger", "2", "RM\n15.00", "Iced Tea", "1", "RM\n4.00"), Host.texts(a.findViewById(R.id.lv_order_summary)));
		assertEquals("Total  RM  19.00", text(a.findViewById(R.id.tv_total_order_summary)));

		menu(a, R.id.mn_the_usuals);
		list = (ListView) a.findViewById(R.id.lv_my_order_history);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1002", text(row(a, R.id.lv_my_order_history, 0).findViewById(R.id.tv_order_history_order_no)));
		assertEquals("1003", text(row(a, R.id.lv_my_order_history, 1).findViewById(R.id.tv_order_history_order_no)));
		// Dates are shown as two-digit day, two-digit month and four-digit year.
		assertTrue(text(row(a, R.id.lv_my_order_history, 1).findViewById(R.id.tv_order_history_order_date)).matches("\\d\\d-\\d\\d-\\d{4}"));

		menu(a, R.id.mn_notifications);
		assertEquals("Half price today", text(row(a, R.id.lv_my_notifications, 0).findViewById(R.id.tvContent)));
		ImageView logo = (ImageView) row(a, R.id.lv_my_notifications, 0).findViewById(R.id.ivResLogo);
		// The notification's R2 restaurant id chooses its logo drawable.
		assertEquals(R.drawable.budyz, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}
}
