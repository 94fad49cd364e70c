/*
 * Builds a notification that opens MainActivity when it is tapped and goes away after the tap.
 * Every call uses the same notification id, so a new notification replaces one that is still
 * showing instead of adding another.
 */
package ae.calreren.forfoodsake.utils;

import ae.calreren.forfoodsake.MainActivity;
import ae.calreren.forfoodsake.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Puts a status bar notification that opens MainActivity.
 */
public class NotificationHelper {

	private static final int NOTIFICATION_ID = 1;

	private Context context;

	public NotificationHelper(Context context) {
		this.context = context;
	}

	public void showNotification(String title, String message, String ticker) {
		Intent intent = new Intent(context, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
		// updates its extras, of which this intent carries none.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(ticker)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, n);
	}
}
