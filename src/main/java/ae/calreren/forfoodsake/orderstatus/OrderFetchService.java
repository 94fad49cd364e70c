/*
 * Runs one status check for the orders kept in the current-orders list, then stops. onStartCommand
 * sends the stored order ids as an orderIds array to the orders web service. The listener passes
 * the reply to validateResults, which updates the local order history and may show a notification.
 * Completed and cancelled orders leave the current list, while confirmed ones stay in it, so
 * polling goes on until they reach a final status. OrderReceiver starts the service on each
 * polling alarm.
 */
package ae.calreren.forfoodsake.orderstatus;

import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.listeners.OnWebServiceCompleted;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.persistance.OrderHistoryDataSource;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.utils.FragmentHelper;
import ae.calreren.forfoodsake.utils.NotificationHelper;
import ae.calreren.forfoodsake.webservices.WebServiceHelper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFetchService extends Service {

	private Timer t;

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is only used through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * The request runs asynchronously, so the reply is handled in the listener after this method
	 * has already returned START_NOT_STICKY. The service then stops itself until the next alarm.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Log.d("In Service", "YES");
		// These ids come from the same current-orders store that OrderFetchStarter and
		// OrderReceiver check to decide whether polling should continue.
		JSONArray ja = Datas.getCurrOrders(getApplicationContext());
		JSONObject jo = new JSONObject();
		try {
			jo.put("orderIds", ja);
			Log.d("INSERVICE", jo.toString());
			WebServiceHelper ws = new WebServiceHelper(getApplicationContext(),
					"orders", jo, false);
			ws.execute((Void[]) null);
			ws.setOnWebServiceCompletedListener(new OnWebServiceCompleted() {

				@Override
				public void WebServiceCompleted(JSONObject jo) {
					Log.d("JSON", jo.toString());
					// A reply with no orders entry, or a null one, is skipped, but the service is
					// still stopped below.
					if (!jo.isNull("orders")) {
						try {
							validateResults(jo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Stops only this start request; if a newer start request arrived in the
					// meantime, stopSelf(startId) keeps the service running for it.
					stopSelf(startId);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If the process is killed before the reply arrives, the system does not recreate the
		// service, so that poll is lost.
		return START_NOT_STICKY;
	}

	/**
	 * Walks the orders array in order, and each entry must have orderId and an integer
	 * orderStatus, or a JSONException ends the walk. A cancelled order, or a newly confirmed one,
	 * ends the loop with break, so at most one notification is shown per poll. Later entries wait
	 * for the next poll.
	 */
	protected void validateResults(JSONObject jo) throws JSONException {
		JSONArray jOrdersArray = jo.getJSONArray("orders");
		for (int i = 0; i < jOrdersArray.length(); i++) {
			JSONObject order = jOrdersArray.getJSONObject(i);
			int orderStatus = order.getInt("orderStatus");
			// A completed order leaves the current list and its stored status is updated, without
			// a notification.
			if (orderStatus == Constants.orderCompleted) {
				Datas.removeFromCurrOrders(getApplicationContext(),
						order.getString("orderId"));
				updateLocalDataBase(order.getString("orderId"), orderStatus);
				Datas.removeFromCurrOrders(getApplicationContext(),
						order.getString("orderId"));
			}
			if (orderStatus == Constants.orderCancelled) {
				// The fragment choice is kept in static state on Datas, where the rest of the app
				// can read it.
				Datas.fragmentToShow = FragmentHelper.NotificationNonAvailabilityFragment;
				new NotificationHelper(getApplicationContext())
						.showNotification("Sorry!", "Your order cannot be placed!", "hai");
				Datas.removeFromCurrOrders(getApplicationContext(),
						order.getString("orderId"));
				updateLocalDataBase(order.getString("orderId"), orderStatus);
				break;
			}
			if (orderStatus == Constants.orderConfirmed) {
				OrderHistoryDataSource oh = new OrderHistoryDataSource(
						getApplicationContext());
				Order m = oh.getByOrderId(order.getString("orderId"));
				// Only a change from the stored status raises a notification, so an order that
				// stays confirmed across polls is announced once.
				if (m.getOrderStatus() != orderStatus) {
					new NotificationHelper(getApplicationContext())
							.showNotification("Congrats!",
									"Your order is confirmed", "hai");
					Datas.fragmentToShow = FragmentHelper.NotificationOrderSuccessFragment;
					updateLocalDataBase(order.getString("orderId"), orderStatus);
					break;
				}

			}
		}
	}

	/**
	 * Opens a fresh data source for each update and closes it straight after, so no connection is
	 * held between polls.
	 */
	private void updateLocalDataBase(String orderId, int orderStatus) {
		OrderHistoryDataSource ohd = new OrderHistoryDataSource(
				getApplicationContext());
		ohd.changeOrderStatus(orderId, orderStatus);
		ohd.close();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("UNBIND", "YES");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.d("DESTROY", "YES");
		super.onDestroy();
	}
}
