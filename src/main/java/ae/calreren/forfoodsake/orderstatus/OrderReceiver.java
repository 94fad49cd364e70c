/*
 * Handles each polling alarm. While current orders remain, it starts OrderFetchService for one
 * check; once the list is empty, it cancels the alarm so polling stops.
 */
package ae.calreren.forfoodsake.orderstatus;

import ae.calreren.forfoodsake.utils.Datas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;

public class OrderReceiver extends BroadcastReceiver {

	public final static String MY_ACTION = "com.sample.myaction";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("BroadCast", "YEs");
		JSONArray js = Datas.getCurrOrders(context);
		if (js.length() != 0) {
			Log.d("Length", "0");
			Intent service1 = new Intent(context, OrderFetchService.class);
			context.startService(service1);
		} else {
			stopAlarm(context, intent);
		}
	}

	private void stopAlarm(Context context, Intent intent) {
		// Sets the static context that stopPolling needs, which is unset if the process was
		// restarted.
		new OrderFetchStarter(context.getApplicationContext());
		OrderFetchStarter.stopPolling();
	}
}
