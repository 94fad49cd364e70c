/*
 * Tests PushHandler, the push callback that MainActivity registers when it initialises Parse.
 * setUp seeds restaurant R2 and its menu into the older data sources. Each test builds that
 * callback activity with a push intent and checks which activity it starts, then creates that
 * activity to check what it shows and what its buttons do. Order pushes are routed by status (3 to
 * the success screen, 4 to the failed screen, others to MainActivity), while ads open
 * MainActivity's notifications page. Cancelled orders go through NotificationOrderFailedActivity,
 * whose choices lead back to MainActivity or, with nothing available, stay put.
 */
package ae.calreren.forfoodsake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.persistance.MenuItemDataSource;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.persistance.RestaurantDataSource;
import ae.calreren.forfoodsake.utils.Datas;

import com.parse.PushService;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * PushHandler, the push callback ParseStarterProjectActivity registers, routing to the older
 * screens.
 */
@RunWith(AppTestRunner.class)
public class PushHandlerTest {

	/**
	 * Status 3 for order 1001 at R2.
	 */
	private static final String CONFIRMED = "{\"action\":\"order\",\"status\":3,\"orderId\":\"1001\",\"restaurantId\":\"R2\"}";

	/** R2's order 1001 as the restaurant sends it back: one Beef Burger line available, Iced Tea not. */
	private static final String CANCELLED = "{\"action\":\"order\",\"status\":4,\"orderId\":\"1001\",\"restaurantId\":\"R2\","
			+ "\"gameAmount\":1.0,\"items\":[{\"itemId\":\"1\",\"name\":\"Beef Burger\",\"cost\":9.9,\"itemCount\":2,\"status\":1},"
			+ "{\"itemId\":\"3\",\"name\":\"Iced Tea\",\"cost\":3.5,\"itemCount\":1,\"status\":0}]}";

	private Application app;

	/** R2 and its menu in the older tables (Fish and Chips not available); MainActivity started once, initialising Parse. */
	@Before
	public void setUp() throws Exception {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		Restaurant r = new Restaurant();
		r.setRestaurantId("R2");
		r.setDisplayOrder(1);
		r.setStatus(1);
		new RestaurantDataSource(app).add(r);
		MenuItemDataSource menu = new MenuItemDataSource(app);
		String[][] items = {{"1", "Beef Burger", "1"}, {"2", "Fish and Chips", "0"}, {"3", "Iced Tea", "1"}};
		for (String[] item : items) {
			RestaurentMenuItem mi = new RestaurentMenuItem();
			mi.setItemId(item[0]);
			mi.setItemName(item[1]);
			mi.setStatus(Integer.parseInt(item[2]));
			mi.setRestaurantId("R2");
			mi.setType("Food");
			menu.add(mi);
		}
		// Clears any earlier callback so the one read later is the one MainActivity's launch
		// registers.
		PushService.setDefaultPushCallback(app, null, 0);
		PreferenceManagerHelper.getInstance(app).put("PMHisFirstTime", false);
		Host.launch(MainActivity.class);
	}

	/** The push callback MainActivity's Parse init registered (PushHandler), run on a push; the activity it started. */
	private Intent handle(String data) throws Exception {
		// The activity is only created, which is enough for it to read the push and start the next
		// screen.
		Robolectric.buildActivity(PushService.getDefaultPushCallback(), Host.push(data)).create();
		// Returns null if the handler started nothing.
		return shadowOf(app).getNextStartedActivity();
	}

	/** The started activity, checked to be cls, created as Android would. */
	private static <T extends Activity> T start(Class<T> cls, Intent started) {
		assertEquals(cls.getName(), started.getComponent().getClassName());
		// setup runs the activity through create, start and resume, as a real launch would.
		T a = Robolectric.buildActivity(cls, started).setup().get();
		Host.idle();
		return a;
	}

	private NotificationOrderFailedActivity failed(String data) throws Exception {
		return start(NotificationOrderFailedActivity.class, handle(data));
	}

	private void confirm(View button) {
		// Each choice is confirmed in an alert before it acts.
		Host.click(button);
		Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void confirmedOrderOpensSuccessActivity() throws Exception {
		NotificationOrderSuccessActivity a = start(NotificationOrderSuccessActivity.class, handle(CONFIRMED));
		assertEquals("Order No 1001", ((TextView) a.findViewById(R.id.tv_order_no)).getText().toString());
		ImageView logo = (ImageView) a.findViewById(R.id.iv_order_success_res_logo);
		// R2's logo resource is shown on the success screen.
		assertEquals(R.drawable.buddys_inside, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void cancelledOrderRevisedOnOlderMenuPage() throws Exception {
		NotificationOrderFailedActivity failed = failed(CANCELLED);
		assertEquals(4, ((TableLayout) failed.findViewById(R.id.lv_order_summary)).getChildCount());
		assertEquals("TOTAL  RM  20.80", ((TextView) failed.findViewById(R.id.tv_total_order_summary)).getText().toString());
		confirm(failed.findViewById(R.id.bt_revice));
		MainActivity main = start(MainActivity.class, shadowOf(app).getNextStartedActivity());
		ListView menu = (ListView) main.findViewById(R.id.lv_menu_page_items);
		// Revise opens MainActivity's menu page with R2's two available items. Fish and Chips is
		// left out.
		assertEquals(2, menu.getAdapter().getCount());
	}

	/** Completed orders, other statuses and unreadable pushes open MainActivity's Home; ads are stored and open its notifications page. */
	@Test
	public void otherPushesOpenMainActivity() throws Exception {
		String[] pushes = {"{\"action\":\"order\",\"status\":6,\"orderId\":\"1001\",\"restaurantId\":\"R2\"}",
				"{\"action\":\"order\",\"status\":5,\"orderId\":\"1001\",\"restaurantId\":\"R2\"}", "{order 1001}"};
		// Each push's started activity is read and consumed before the next push is handled.
		for (String push : pushes) {
			Intent next = handle(push);
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("android.intent.action.MAIN", next.getAction());
		}
		MainActivity main = start(MainActivity.class, handle("{\"action\":\"ads\",\"message\":\"Half price today\",\"restaurantId\":\"R2\"}"));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyNotificationsFragment);
		assertTrue(Host.texts(main.findViewById(R.id.lv_my_notifications)).contains("Half price today"));
	}

	/** Proceed keeps only the available items in the push data; Cancel drops the order; with nothing available Proceed stays. */
	@Test
	public void failedActivityProceedsOrCancels() throws Exception {
		NotificationOrderFailedActivity failed = failed(CANCELLED);
		// The game holder is shown because the push carries a gameAmount.
		assertEquals(View.VISIBLE, failed.findViewById(R.id.ll_game_holder).getVisibility());
		confirm(failed.findViewById(R.id.bt_proceed));
		assertEquals("ANDROID.INTENT.ACTION.MAIN", shadowOf(app).getNextStartedActivity().getAction());
		// Proceed keeps only the available line, so orderAmount is 2 × 9.90 = 19.80, without the
		// game amount.
		assertEquals(19.8, Datas.pushData.getDouble("orderAmount"), 0.001);
		assertEquals(1, Datas.pushData.getJSONArray("items").length());

		failed = failed(CANCELLED);
		confirm(failed.findViewById(R.id.bt_cancel));
		assertEquals("Your order is cancelled.", ShadowToast.getTextOfLatestToast());
		assertEquals("ANDROID.INTENT.ACTION.MAIN", shadowOf(app).getNextStartedActivity().getAction());

		// Marks Beef Burger unavailable too, so no item is left.
		failed = failed(CANCELLED.replace("\"itemCount\":2,\"status\":1", "\"itemCount\":2,\"status\":0"));
		confirm(failed.findViewById(R.id.bt_proceed));
		assertEquals("Sorry there are no items available.", ShadowToast.getTextOfLatestToast());
		// Proceed with nothing available only shows a toast and starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
