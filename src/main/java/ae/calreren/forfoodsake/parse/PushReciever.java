/*
 * Receives Parse push broadcasts and applies their payload to the local database. The
 * com.parse.Data extra is parsed as JSON whose data field holds a second JSON string with an
 * action. The action order changes an order's stored status, and ads stores a notification with
 * its message and restaurant id. Any other action is ignored, and any parse or database error is
 * printed and dropped.
 */
package ae.calreren.forfoodsake.parse;

import ae.calreren.forfoodsake.models.MyNotification;
import ae.calreren.forfoodsake.persistance.Db;
import ae.calreren.forfoodsake.persistance.DbUtility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReciever extends BroadcastReceiver {

	/**
	 * Set on each onReceive so that savePushMessage can use the same database connection.
	 */
	DbUtility dbUtility;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle extras = intent.getExtras();
		Log.d("INPUSHRECEIVER", "YES");
		String message = "";
		if (extras != null) {
			message = extras.getString("com.parse.Data");
		}
		Log.d("MESSAGE", "CONTENT:" + message);

		Db db = new Db(context);
		dbUtility = new DbUtility(db);

		if (!message.equals("")) {
			try {
				JSONObject obj = new JSONObject(message);
				// data holds a JSON string rather than an object, so it is parsed a second time.
				JSONObject jo = new JSONObject(obj.getString("data"));
				String action = jo.getString("action");
				if (action.equalsIgnoreCase("order")) {
					int status = jo.getInt("status");
					dbUtility.changeOrderStatus(jo.getString("orderId"), status);
				} else if (action.equalsIgnoreCase("ads")) {
					savePushMessage(jo, context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the helper whether or not handling succeeded.
				db.close();
			}

		}
	}

	private void savePushMessage(JSONObject jo, Context context) {
		MyNotification mn = new MyNotification();
		try {
			mn.setContent(jo.getString("message"));
			// Both message and restaurantId are required; if either is missing, nothing is saved.
			mn.setRestId(jo.getString("restaurantId"));
			dbUtility.saveNotification(mn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
