/*
 * Schedules and cancels the repeating alarm that drives order polling. All state is static, so the
 * constructor must have stored a context before either static method runs. startPolling arms the
 * alarm only when current orders exist. It first fires at once, then every
 * Constants.OrderFetctIntervel milliseconds, sending a broadcast to OrderReceiver.
 */
package ae.calreren.forfoodsake.orderstatus;

import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.utils.Datas;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;

public class OrderFetchStarter {

	private static Context context;

	private static AlarmManager alarmManager;
	private static PendingIntent pendingIntent;

	public OrderFetchStarter(Context context) {
		OrderFetchStarter.context = context;
	}

	public final static String MY_ACTION = "com.sample.myaction";

	public static void startPolling() {
		JSONArray ja = Datas.getCurrOrders(context);
		// With an empty current-orders list nothing is scheduled, and any existing alarm is left
		// as it is.
		if (ja.length() != 0) {
			Intent myIntent = new Intent(
					context, OrderReceiver.class);
			pendingIntent = PendingIntent.getBroadcast(
					context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (alarmManager != null) {
				// Clears an alarm armed by an earlier call before arming it again.
				alarmManager.cancel(pendingIntent);
			}
			alarmManager = (AlarmManager) context.getApplicationContext()
					.getSystemService(Context.ALARM_SERVICE);
			// RTC uses wall-clock time and does not wake a sleeping device; a missed alarm fires
			// once the device wakes.
			alarmManager.setRepeating(AlarmManager.RTC,
					System.currentTimeMillis(), Constants.OrderFetctIntervel,
					pendingIntent);
		}
	}

	/**
	 * After a restart of the process the statics are empty while the alarm still repeats, so the
	 * same alarm is looked up again to cancel it.
	 */
	public static void stopPolling() {
		if (alarmManager == null) {
			pendingIntent = PendingIntent.getBroadcast(context, 0,
					new Intent(context, OrderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager = (AlarmManager) context.getApplicationContext()
					.getSystemService(Context.ALARM_SERVICE);
		}
		alarmManager.cancel(pendingIntent);
		Log.d("Cancelling", "Yes");
	}
}
