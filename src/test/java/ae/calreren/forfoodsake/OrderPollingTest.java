/*
 * Tests order-status polling: an order is placed through OrderSubmitRequest, stored in
 * tblOrderHistory and added to the current-order ids, then each fireAlarm plays one alarm and the
 * service it starts. Between alarms the tests change the order's status at StudentService and then
 * check the notifications posted, the status stored locally and the current-order ids. The tests
 * expect one notification per poll at most, a confirmed order to stay current, and a completed
 * order to leave the current ids. Once no order is current, the tests expect no further service
 * start and no scheduled alarm.
 */
package ae.calreren.forfoodsake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.OrderItem;
import ae.calreren.forfoodsake.orderstatus.OrderFetchService;
import ae.calreren.forfoodsake.orderstatus.OrderFetchStarter;
import ae.calreren.forfoodsake.persistance.OrderHistoryDataSource;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.webservices.request.OrderSubmitRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.StudentService;

/** Order-status polling: the alarm firing OrderReceiver, which starts OrderFetchService. */
@RunWith(AppTestRunner.class)
public class OrderPollingTest {

	private Application app;
	private AlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		// Host.prepare runs first, so the application and its system services are read from the
		// environment it sets up.
		app = RuntimeEnvironment.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** An order placed on the stand-in, kept in tblOrderHistory as placed and added to the current ids. */
	private String placeOrder() {
		Order o = new Order();
		o.setStudentId(Host.DEVICE_ID);
		o.setResId("R1");
		o.setOrderItems(new ArrayList<OrderItem>());
		String[] id = new String[1];
		// The request reports the new id through a callback, so it is caught in a one-element
		// array: a lambda can only write through an effectively final reference.
		new OrderSubmitRequest(app, r -> id[0] = r.getOrderId()).execute(o.toJson());
		Host.idle();
		// The server's id is set on the order before saving, so status(id) can later find this row
		// by that id.
		o.setOrderNo(id[0]);
		new OrderHistoryDataSource(app).add(o);
		Datas.putToCurrOrders(app, id[0]);
		return id[0];
	}

	private void startPolling() {
		// The instance is built and discarded before the static call, so OrderFetchStarter has
		// been constructed with the application before polling starts.
		new OrderFetchStarter(app);
		OrderFetchStarter.startPolling();
	}

	/** The host's part: the alarm goes off, and the service OrderReceiver started runs. */
	private void fireAlarm() {
		// Fires whichever alarm is scheduled next. The tests call this only while polling is
		// expected to have an alarm set.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		Host.idle();
		// Robolectric records a started service without running it, so the recorded intent is used
		// here to build the service and run one startCommand.
		Intent started = shadowOf(app).getNextStartedService();
		// With no started service, for example after polling has stopped, the poll does nothing
		// more.
		if (started != null) {
			Robolectric.buildService(OrderFetchService.class, started).create().startCommand(0, 1);
			Host.idle();
		}
	}

	private int status(String orderId) {
		// Reads the status kept in local history, not the server's, so it shows what a poll wrote
		// back.
		return new OrderHistoryDataSource(app).getByOrderId(orderId).getOrderStatus();
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<>();
		// Each entry is the title and text joined by one space, which is the form the assertions
		// compare against.
		for (Notification n : shadowOf(notifications).getAllNotifications())
			titles.add(shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText());
		// Cancelling all notifications after reading them means the next call returns only what
		// later polls posted.
		notifications.cancelAll();
		return titles;
	}

	@Test
	public void confirmedThenCompletedOrder() throws Exception {
		String id = placeOrder();
		startPolling();
		StudentService.setOrderStatus(id, 3);
		fireAlarm();
		// Status 3 at the server gives one confirmation notification and is written to history.
		assertEquals(List.of("Congrats! Your order is confirmed"), titles());
		assertEquals(3, status(id));
		StudentService.setOrderStatus(id, 6);
		fireAlarm();
		// Status 6 removes the order from the current ids, leaving none.
		assertEquals(0, Datas.getCurrOrders(app).length());
		assertEquals(6, status(id));
		fireAlarm();
		// With no current order, a further alarm starts no service and leaves no alarm scheduled.
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	/** A cancelled (or newly confirmed) order ends the poll: the next one waits for the next alarm. */
	@Test
	public void oneNotificationPerPoll() throws Exception {
		String first = placeOrder(), second = placeOrder();
		startPolling();
		StudentService.setOrderStatus(first, 4);
		StudentService.setOrderStatus(second, 4);
		fireAlarm();
		// Both orders were cancelled at the server, but only the first is handled in this poll:
		// the second keeps its placed status of 1.
		assertEquals(List.of("Sorry! Your order cannot be placed!"), titles());
		assertEquals(4, status(first));
		assertEquals(1, status(second));
		fireAlarm();
		assertEquals(List.of("Sorry! Your order cannot be placed!"), titles());
		// The next alarm picks up the second cancellation.
		assertEquals(4, status(second));
		assertEquals(0, Datas.getCurrOrders(app).length());
	}

	/** An order already stored as confirmed, or still placed, gives no notification. */
	@Test
	public void unchangedStatusIsSilent() throws Exception {
		String confirmed = placeOrder();
		placeOrder();
		startPolling();
		StudentService.setOrderStatus(confirmed, 3);
		fireAlarm();
		// This call only clears the confirmation notification from the first poll.
		titles();
		fireAlarm();
		assertTrue(titles().isEmpty());
		// A confirmed order stays current alongside the one still placed, so both ids remain.
		assertEquals(2, Datas.getCurrOrders(app).length());
	}
}
