/*
 * Tests the push path into MainActivity2 after a logged-in launch has initialised Parse. open
 * builds the registered push callback with a push intent, and the fragment then in content_frame
 * shows where the push led. receive broadcasts the same payload to the app's PushReciever to check
 * what it stores in ffs.db. Order statuses 3, 4 and 6 and ads pushes open pages. Other statuses,
 * actions and unreadable payloads leave content_frame empty. The receiver updates a stored order's
 * status and stores ads, but drops pushes missing the fields it needs.
 */
package ae.calreren.forfoodsake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.OrderItem;
import ae.calreren.forfoodsake.persistance.Db;
import ae.calreren.forfoodsake.persistance.DbUtility;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.ui.HomeFragment;
import ae.calreren.forfoodsake.ui.MenuPageFragment;
import ae.calreren.forfoodsake.ui.NotificationsFragment;
import ae.calreren.forfoodsake.ui.OrderFailedFragment;
import ae.calreren.forfoodsake.ui.OrderSuccessFragment;
import ae.calreren.forfoodsake.ui.OrderSummaryFragment;

import com.parse.PushService;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StudentService;

/** A push opening MainActivity2, and PushReciever storing what a push brings. */
@RunWith(AppTestRunner.class)
public class PushMainActivity2Test {

	/**
	 * Status 3 for order 1001 at R2.
	 */
	private static final String CONFIRMED = "{\"action\":\"order\",\"status\":3,\"orderId\":\"1001\",\"restaurantId\":\"R2\"}";

	/** R2's order 1001 as the restaurant sends it back: 2 Beef Burgers available, the Iced Tea not. */
	private static final String CANCELLED = "{\"action\":\"order\",\"status\":4,\"orderId\":\"1001\",\"restaurantId\":\"R2\","
			+ "\"items\":[{\"itemId\":\"1\",\"name\":\"Beef Burger\",\"cost\":9.9,\"itemCount\":2,\"status\":1},"
			+ "{\"itemId\":\"3\",\"name\":\"Iced Tea\",\"cost\":3.5,\"itemCount\":1,\"status\":0}]}";

	private static final String ADS = "{\"action\":\"ads\",\"message\":\"Half price today\",\"restaurantId\":\"R2\"}";

	private Application app;

	/** A logged-in student whose Home has initialised Parse and loaded the restaurants into ffs.db (`login`). */
	@Before
	public void setUp() throws Exception {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		// Clears any earlier callback so the one read later is the one MainActivity2's launch
		// registers.
		PushService.setDefaultPushCallback(app, null, 0);
		PreferenceManagerHelper.getInstance(app).put("isLoginned", true);
		Host.launch(MainActivity2.class);
	}

	/** The push callback Home's Parse init registered, started by a push. */
	private MainActivity2 open(String data) throws Exception {
		// The callback registered by MainActivity2's Parse init is a MainActivity2, so the cast
		// holds here.
		MainActivity2 a = (MainActivity2) Robolectric.buildActivity(PushService.getDefaultPushCallback(), Host.push(data)).setup().get();
		Host.idle();
		return a;
	}

	private static Fragment shown(MainActivity2 a) {
		// Null when the push opened no page.
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static String text(MainActivity2 a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void receive(String data) throws Exception {
		// Setting the package sends the broadcast to this app's own receiver.
		app.sendBroadcast(Host.push(data).setAction("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName()));
		Host.idle();
	}

	/** Order 1001 at R2 as MainActivity2 keeps it in ffs.db once placed. */
	private static Order order() {
		// No status is set here. After saveOrder the stored order reads back as status 1.
		Order o = new Order();
		o.setOrderNo("1001");
		o.setResId("R2");
		o.setOrderItems(new ArrayList<OrderItem>());
		return o;
	}

	@Test
	public void confirmedOrderOpensSuccessPage() throws Exception {
		MainActivity2 a = open(CONFIRMED);
		assertTrue(shown(a) instanceof OrderSuccessFragment);
		assertEquals("Order No 1001", text(a, R.id.tv_order_no));
		ImageView banner = (ImageView) a.findViewById(R.id.iv_order_success_res_logo);
		assertEquals(R.drawable.buddys_inside, shadowOf(banner.getDrawable()).getCreatedFromResId());
		// Okay leaves the success page for Home.
		Host.click(a.findViewById(R.id.bt_okay));
		assertTrue(shown(a) instanceof HomeFragment);
	}

	/** The failed page for CANCELLED, one of its buttons clicked and the confirmation accepted. */
	private MainActivity2 choose(int button) throws Exception {
		MainActivity2 a = open(CANCELLED);
		Host.click(a.findViewById(button));
		// The failed page is still shown while the confirmation alert is open. The choice acts
		// only once it is accepted.
		assertTrue(shown(a) instanceof OrderFailedFragment);
		Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		return a;
	}

	@Test
	public void cancelledOrderOpensFailedPage() throws Exception {
		MainActivity2 a = open(CANCELLED);
		assertTrue(shown(a) instanceof OrderFailedFragment);
		// The table has 4 rows for the returned order, and the unavailable Iced Tea is left out of
		// the total.
		assertEquals(4, ((TableLayout) a.findViewById(R.id.lv_order_summary)).getChildCount());
		assertEquals("TOTAL  RM  19.80", text(a, R.id.tv_total_order_summary));
		// Each choose opens a fresh activity from the push, so each button is tested from the
		// failed page.
		a = choose(R.id.bt_proceed);
		assertTrue(shown(a) instanceof OrderSummaryFragment);
		// Proceed carries the available items into the order summary at 19.80.
		assertEquals("Total  RM  19.80", text(a, R.id.tv_total_order_summary));
		a = choose(R.id.bt_revice);
		assertTrue(shown(a) instanceof MenuPageFragment);
		// Revise opens the menu page with the available items already selected, at 19.80.
		assertEquals("RM 19.80", text(a, R.id.tv_total));
		a = choose(R.id.bt_cancel);
		assertTrue(shown(a) instanceof HomeFragment);
		assertEquals("Your order is cancelled.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adsPushIsStoredAndListed() throws Exception {
		// Received first, so the ad is stored before the page that lists it opens.
		receive(ADS);
		MainActivity2 a = open(ADS);
		assertTrue(shown(a) instanceof NotificationsFragment);
		assertTrue(Host.texts(a.getWindow().getDecorView()).contains("Half price today"));
	}

	@Test
	public void orderPushChangesStoredStatus() throws Exception {
		DbUtility db = new DbUtility(new Db(app));
		db.saveOrder(order());
		receive(CONFIRMED);
		// The receiver writes the pushed status 3 onto the stored order.
		assertEquals(3, db.getOrderById("1001").getOrderStatus());
	}

	/** Status 6 reloads the restaurants (`login`); the object is cut out of any text around it. */
	@Test
	public void completedOrderReloadsHome() throws Exception {
		int logins = StudentService.requests("login").size();
		MainActivity2 a = open("Order 1001: {\"action\":\"order\",\"status\":6,\"orderId\":\"1001\",\"restaurantId\":\"R2\"}.");
		assertTrue(shown(a) instanceof HomeFragment);
		// Home reloads the restaurants, which takes exactly one more login request.
		assertEquals(logins + 1, StudentService.requests("login").size());
	}

	/** Other statuses and actions, and payloads the parsing rejects, open no page. */
	@Test
	public void otherPushesOpenNothing() throws Exception {
		String[] pushes = {"{\"action\":\"order\",\"status\":5,\"orderId\":\"1001\",\"restaurantId\":\"R2\"}",
				"{\"action\":\"reward\"}", "{order 1001}", "{\"action\":\"order\",\"orderId\":\"1001\"}",
				CANCELLED.replace("\"cost\":3.5,", "")};
		for (String push : pushes)
			assertNull(push, shown(open(push)));
	}

	@Test
	public void backFromSuccessPageGoesHome() throws Exception {
		MainActivity2 a = open(CONFIRMED);
		a.onBackPressed();
		Host.idle();
		// Back from the success page shows Home rather than leaving the activity.
		assertTrue(shown(a) instanceof HomeFragment);
	}

	/** A push the receiver cannot read changes nothing. */
	@Test
	public void receiverDropsMalformedPushes() throws Exception {
		DbUtility db = new DbUtility(new Db(app));
		db.saveOrder(order());
		// Unreadable text, an order push without status and an ads push without message.
		receive("no json");
		receive("{\"action\":\"order\",\"orderId\":\"1001\"}");
		receive("{\"action\":\"ads\",\"restaurantId\":\"R2\"}");
		// The stored order keeps status 1, and no notification is stored.
		assertEquals(1, db.getOrderById("1001").getOrderStatus());
		assertEquals(0, db.getAllNotification().size());
	}
}
