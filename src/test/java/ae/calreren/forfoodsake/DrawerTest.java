/*
 * Drives MainActivity2 through Robolectric as a user would, reaching the home screen through
 * OrderTest.home and then clicking drawer rows, menu items and buttons. Each test checks the
 * toasts, the visible views and the JSON bodies that StudentService recorded. The private helpers
 * back, drawer and fill each end by idling the main looper, so the fragment changes and request
 * replies they trigger have landed before the next assertion.
 */
package ae.calreren.forfoodsake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StudentService;

/** MainActivity2's notifications and drawer pages, and its back-press rules. */
@RunWith(AppTestRunner.class)
public class DrawerTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so counts such as requests("login").size() start from zero and
		// no rows carry over from an earlier test.
		Host.prepare();
	}

	@Test
	public void notificationsListStoredPushesAndDeleteOnLongPress() throws Exception {
		MainActivity2 a = OrderTest.home();
		// The pushed message's text is what the notifications list must show once the page opens.
		OrderTest.push("{\"action\":\"ads\",\"message\":\"Half price today\",\"restaurantId\":\"R2\"}");
		OrderTest.menu(a, R.id.mn_notifications);
		ListView list = (ListView) a.findViewById(R.id.lv_my_notifications);
		assertTrue(Host.texts(list).contains("Half price today"));
		// A long press on the first row asks for confirmation, and the positive button confirms
		// it. Both the adapter and the notification table must then be empty, which shows the row
		// is removed from storage as well as from the screen.
		list.getChildAt(0).performLongClick();
		Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(0, list.getCount());
		assertEquals(0, a.getDbHelper().getNotificationDao().queryForAll().size());
	}

	/**
	 * Native graphics mode lets the views of these pages be measured and drawn by real graphics
	 * code.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawerShowsHowToOrderFeedbackAndRestaurants() throws Exception {
		MainActivity2 a = OrderTest.home();
		// Position 2 opens the how-to-order page, where clicking ll_2 must show tv_2 while tv_1
		// stays hidden.
		drawer(a, 2);
		Host.click(a.findViewById(R.id.ll_2));
		assertTrue(a.findViewById(R.id.tv_2).isShown());
		assertFalse(a.findViewById(R.id.tv_1).isShown());
		drawer(a, 1);
		// The feedback page starts with the first restaurant, Al Reef, on its restaurant button.
		assertEquals("Al Reef", OrderTest.text(a, R.id.bt_restaurant));
		Host.click(a.findViewById(R.id.bt_done));
		// An empty feedback field is rejected. The get(0) check below also proves that no request
		// was sent for it.
		assertEquals("Please enter something.", ShadowToast.getTextOfLatestToast());
		Host.click(a.findViewById(R.id.bt_restaurant));
		// Row 11 of the restaurant picker must be sent as restaurantId R11.
		OrderTest.pick(ShadowDialog.getLatestDialog(), 11);
		((EditText) a.findViewById(R.id.et_feedback)).setText("Great food");
		Host.click(a.findViewById(R.id.bt_done));
		assertEquals("Your feedback has been submitted succesfully.", ShadowToast.getTextOfLatestToast());
		// Because this is the first recorded restaurant-feedback request, the earlier empty submit
		// cannot have reached StudentService.
		JSONObject feedback = new JSONObject(StudentService.requests("restaurant-feedback").get(0));
		assertEquals("R11", feedback.getString("restaurantId"));
		assertEquals("Great food", feedback.getString("feedback"));
		drawer(a, 0);
		assertTrue(a.findViewById(R.id.gvRestaurants).isShown());
		// Returning to the restaurant grid through drawer row 0 leaves the login count at 1, so it
		// does not log in again.
		assertEquals(1, StudentService.requests("login").size());
	}

	@Test
	public void contactUsChecksFieldsAndConnectionThenSends() throws Exception {
		MainActivity2 a = OrderTest.home();
		drawer(a, 3);
		Host.click(a.findViewById(R.id.bt_done));
		assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
		// The checks run in this order: empty fields, then email format, then mobile number. Each
		// fill breaks only the field being checked. A 10-digit mobile passes and a 6-digit one is
		// rejected.
		fill(a, "Aisha", "0123456789", "aisha@example", "Late delivery");
		assertEquals("Please enter valid email id.", ShadowToast.getTextOfLatestToast());
		fill(a, "Aisha", "012345", "aisha@example.com", "Late delivery");
		assertEquals("Please enter valid mobile no.", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored after the offline check.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// A 7-digit mobile passes the field checks, so the connection check is the one this submit
		// reaches.
		fill(a, "Aisha", "0123456", "aisha@example.com", "Late delivery");
		assertEquals("Please connect to internet first.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StudentService.requests("feedback").size());
		shadowOf(cm).setActiveNetworkInfo(network);
		// The form still holds the last fill's values, so one click resends them with the network
		// back.
		Host.click(a.findViewById(R.id.bt_done));
		assertEquals("Your feedback has been submitted succesfully.", ShadowToast.getTextOfLatestToast());
		JSONObject sent = new JSONObject(StudentService.requests("feedback").get(0));
		assertEquals("aisha@example.com", sent.getString("email"));
		assertEquals("Late delivery", sent.getString("message"));
	}

	@Test
	public void backPressRules() {
		// Launched without going through OrderTest.home, the first back press only warns and
		// leaves the activity running.
		MainActivity2 a = Host.launch(MainActivity2.class).get();
		a.onBackPressed();
		assertEquals("Press Back again to quit", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a = OrderTest.home();
		// Back steps from the order summary to the page holding btOrder, then to the restaurant
		// grid.
		OrderTest.summary(a, 0, "Kunafa");
		back(a);
		assertTrue(a.findViewById(R.id.btOrder).isShown());
		back(a);
		assertTrue(a.findViewById(R.id.gvRestaurants).isShown());
		OrderTest.placeOrder(a);
		OrderTest.menu(a, R.id.mn_current_orders);
		OrderTest.item(a, R.id.lv_my_order_history, 0);
		// Back from an order opened in Current Orders returns to that list, not to home.
		back(a);
		assertEquals("Current Orders", OrderTest.text(a, R.id.tv_heading));
		OrderTest.menu(a, R.id.mn_my_profile);
		back(a);
		assertTrue(a.findViewById(R.id.gvRestaurants).isShown());
		// At home, the first back press only warns and the second one finishes the activity.
		back(a);
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	/**
	 * Idling after onBackPressed lets the back-stack pop run before the caller checks what is
	 * shown.
	 */
	private static void back(MainActivity2 a) {
		a.onBackPressed();
		Host.idle();
	}

	private static void drawer(MainActivity2 a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.left_drawer);
		// Uses the visible row view at position and passes the position as the id as well.
		lv.performItemClick(lv.getChildAt(position), position, position);
		Host.idle();
	}

	private static void fill(MainActivity2 a, String name, String mobile, String email, String remarks) {
		((EditText) a.findViewById(R.id.et_full_name)).setText(name);
		((EditText) a.findViewById(R.id.et_mobile_no)).setText(mobile);
		((EditText) a.findViewById(R.id.et_email_address)).setText(email);
		((EditText) a.findViewById(R.id.et_remarks)).setText(remarks);
		// Each fill ends with a click on done, so every call is one submit attempt.
		Host.click(a.findViewById(R.id.bt_done));
	}
}
