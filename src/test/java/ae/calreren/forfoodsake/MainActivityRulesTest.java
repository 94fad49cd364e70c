/*
 * Checks the guards and storage rules MainActivity's flows depend on, reusing
 * MainActivityJobsTest's static helpers. page reads whichever fragment content_frame currently
 * holds, so a test can tell which page a drawer row or menu item opened. The SQL tests use the
 * data sources directly on the application, with no activity, after Host.prepare has reset the
 * database helpers.
 */
package ae.calreren.forfoodsake;

import static ae.calreren.forfoodsake.MainActivityJobsTest.answer;
import static ae.calreren.forfoodsake.MainActivityJobsTest.drawer;
import static ae.calreren.forfoodsake.MainActivityJobsTest.menu;
import static ae.calreren.forfoodsake.MainActivityJobsTest.order;
import static ae.calreren.forfoodsake.MainActivityJobsTest.post;
import static ae.calreren.forfoodsake.MainActivityJobsTest.registered;
import static ae.calreren.forfoodsake.MainActivityJobsTest.row;
import static ae.calreren.forfoodsake.MainActivityJobsTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.MyNotification;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.persistance.NotificationDataSource;
import ae.calreren.forfoodsake.persistance.OrderHistoryDataSource;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.utils.FragmentHelper;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StudentService;

/**
 * The rules MainActivity's jobs rest on: the first-run lock, the page ids and the try-me button,
 * the wheel's gesture and bites checks, the reward claim's delivery point, the older tables' SQL.
 */
@RunWith(AppTestRunner.class)
public class MainActivityRulesTest {

	@Before
	public void setUp() throws Exception {
		Host.prepare();
	}

	static Fragment page(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void firstRunLocksNavigationAndBackCloses() throws Exception {
		// Before registering, the play button is hidden, the drawer is refused with a toast and
		// menu items keep the settings page.
		MainActivity a = Host.launch(MainActivity.class).get();
		assertFalse(a.findViewById(R.id.iv_play_game).isShown());
		drawer(a, 1);
		assertEquals("You cannot move from here", ShadowToast.getTextOfLatestToast());
		menu(a, R.id.mn_current_orders);
		assertTrue(page(a) instanceof SettingsFragment);
		assertFalse(FragmentHelper.navigatable);
		// While navigation is locked, a single back press finishes the activity with no
		// double-press warning.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void drawerRowsArePageIdsAndTryMeShowsOnThem() throws Exception {
		MainActivity a = registered();
		// ids and pages are aligned by drawer position. The loop starts at 1 because row 0, home,
		// is already showing after registration.
		long[] ids = {FragmentHelper.HomeFragment, FragmentHelper.FeedBackFragment, FragmentHelper.HowToOrderFragment,
				FragmentHelper.ContactUsFragment, FragmentHelper.MyRewardsFragment};
		Class<?>[] pages = {null, FeedbackFragment.class, HowToOrderFragment.class, ContactUsFragment.class, MyRewardsFragment.class};
		View play = a.findViewById(R.id.iv_play_game);
		for (int i = 1; i < ids.length; i++) {
			drawer(a, i);
			assertEquals(ids[i], FragmentHelper.currFragmentId);
			assertEquals(pages[i], page(a).getClass());
			assertTrue(play.isShown());
		}
		// The play button opens the wheel and hides itself, and drawer row 0 brings home and the
		// button back.
		Host.click(play);
		assertTrue(page(a) instanceof WheelOfFortuneFragment);
		assertFalse(play.isShown());
		drawer(a, 0);
		assertEquals(FragmentHelper.HomeFragment, FragmentHelper.currFragmentId);
		assertTrue(play.isShown());
	}

	@Test
	public void wheelSpinsOnlyOnAFastDownwardFlingWithEnoughBites() throws Exception {
		MainActivity a = registered();
		// 5 bites is fewer than the 10 a game costs.
		new PreferenceManagerHelper(a).put("PMHbitePoints", 5);
		Host.click(a.findViewById(R.id.iv_play_game));
		// A fast swipe before the activate button is pressed only gets a toast.
		swipe(a, 400, 100);
		assertEquals("Please press the button first.", ShadowToast.getTextOfLatestToast());
		Host.click(a.findViewById(R.id.bt_activate_wheel));
		answer(DialogInterface.BUTTON_POSITIVE);
		// 200 pixels over 1000 ms is too slow to count as a fling.
		swipe(a, 200, 1000);
		assertEquals("Swipe faster.", ShadowToast.getTextOfLatestToast());
		// A fast fling with too few bites is refused before any game request is sent, and the
		// bites stay at 5.
		swipe(a, 400, 100);
		assertEquals("Sorry you don't have enough Bites to play the game.", ShadowToast.getTextOfLatestToast());
		assertTrue(StudentService.requests("game").isEmpty());
		assertEquals(5, new PreferenceManagerHelper(a).getInt("PMHbitePoints"));
	}

	@Test
	public void rewardClaimNeedsAKnownDeliveryPoint() throws Exception {
		MainActivity a = registered();
		post(a, "game", new JSONObject().put("studentId", Host.DEVICE_ID).put("reward", "Sundae").put("bitePoint", 0));
		drawer(a, 4);
		View sundae = row(a, R.id.lv_my_rewards, 0);
		EditText point = (EditText) sundae.findViewById(R.id.bt_dp);
		// An unknown pick-up point gets an alert, the negative button closes it, and no claim is
		// sent.
		point.setText("Nowhere");
		Host.click(sundae.findViewById(R.id.bt_status));
		assertEquals("Please enter a valid Pick up point.", MainActivityJobsTest.alertMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(StudentService.requests("claim-reward").isEmpty());

		// The lower-case name is accepted and sent as location L4.
		point.setText("hostel block b");
		Host.click(sundae.findViewById(R.id.bt_status));
		assertEquals("L4", new JSONObject(StudentService.requests("claim-reward").get(0)).getString("locationId"));
	}

	@Test
	public void orderHistorySql() throws Exception {
		OrderHistoryDataSource orders = new OrderHistoryDataSource(RuntimeEnvironment.getApplication());
		// Orders 5, 1 and 9 hours old come back newest first: 1002, then 1001, then 1003.
		orders.add(order("1001", Constants.orderPlaced, 5));
		orders.add(order("1002", Constants.orderPlaced, 1));
		orders.add(order("1003", Constants.orderPlaced, 9));
		ArrayList<Order> all = orders.getAll();
		assertEquals("1002", all.get(0).getOrderNo());
		assertEquals("1003", all.get(2).getOrderNo());
		// An unknown order number gives null, not an exception.
		assertNull(orders.getByOrderId("999"));

		// The status change touches only 1001, and addToGameCost raises its game cost from 2 to
		// 3.0.
		orders.changeOrderStatus("1001", Constants.orderCompleted);
		orders.addToGameCost("1001");
		Order o = orders.getByOrderId("1001");
		assertEquals(Constants.orderCompleted, o.getOrderStatus());
		assertEquals(3.0, o.getGameCost(), 0);
		assertEquals(Constants.orderPlaced, orders.getByOrderId("1002").getOrderStatus());

		// with ten completed orders stored, the next insert first drops the oldest order
		orders.delete();
		// Ten completed orders aged 20 down to 11 hours, so "20" is the oldest.
		for (int i = 0; i < 10; i++)
			orders.add(order("2" + i, Constants.orderCompleted, 20 - i));
		// The eleventh insert keeps the count at 10 by removing "20". 3000, at 0 hours, comes
		// first as the newest.
		orders.add(order("3000", Constants.orderPlaced, 0));
		assertEquals(10, orders.getAll().size());
		assertNull(orders.getByOrderId("20"));
		assertEquals("3000", orders.getAll().get(0).getOrderNo());
	}

	@Test
	public void notificationSql() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationDataSource notes = new NotificationDataSource(app);
		for (String text : new String[] {"First", "Second"}) {
			MyNotification n = new MyNotification();
			n.setContent(text);
			n.setRestId("R3");
			notes.add(n);
		}
		// Notifications come back in the order they were added, each with a timestamp set on
		// insert.
		ArrayList<MyNotification> all = notes.getAll();
		assertEquals("First", all.get(0).getContent());
		assertEquals("R3", all.get(1).getRestId());
		assertTrue(all.get(0).getTimeStamp() > 0);

		// deleteById is given the first row's title and removes only that row.
		notes.deleteById(all.get(0).getTitle());
		all = notes.getAll();
		assertEquals(1, all.size());
		assertEquals("Second", all.get(0).getContent());
	}
}
