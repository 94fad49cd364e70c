/*
 * Routes a push notification to the next screen. It reads the JSON in the "com.parse.Data" extra
 * and sets the shared Datas.fragmentToShow from the nested "action": an order push also stores its
 * payload in Datas.pushData, and an ads push is first saved to the local notification store. It
 * then starts the activity matching fragmentToShow and finishes itself.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.MyNotification;
import ae.calreren.forfoodsake.persistance.NotificationDataSource;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.utils.FragmentHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	String json = this.getIntent().getStringExtra("com.parse.Data");
	Log.d("EXTRAS",json);
	if(!json.equals("")){
		try {
			JSONObject obj = new JSONObject(json);
			// The payload's "data" field is itself a JSON string, so it is parsed a second time.
			JSONObject jo = new JSONObject(obj.getString("data"));
			Log.d("json", jo.toString());
			String action = jo.getString("action");
			if (action.equalsIgnoreCase("order")) {
				int status = jo.getInt("status");
				// A status matching none of the three constants leaves fragmentToShow at its
				// earlier value, but pushData is still replaced.
				if (status == Constants.orderConfirmed) {
					Datas.fragmentToShow = FragmentHelper.NotificationOrderSuccessFragment;
				} else if (status == Constants.orderCancelled) {
					Datas.fragmentToShow = FragmentHelper.NotificationNonAvailabilityFragment;
				} else if (status == Constants.orderCompleted) {
					Datas.fragmentToShow = FragmentHelper.HomeFragment;
				}
				Datas.pushData = jo;
			} else if (action.equalsIgnoreCase("ads")) {
				savePushMessage(jo);
				Datas.fragmentToShow = FragmentHelper.MyNotificationFragment;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	// Each branch calls finish() after starting the next screen, so this activity is not left
	// behind it.
	if (Datas.fragmentToShow == FragmentHelper.NotificationOrderSuccessFragment) {
		startActivity(new Intent(this, NotificationOrderSuccessActivity.class));
		finish();
	} else if (Datas.fragmentToShow == FragmentHelper.NotificationNonAvailabilityFragment) {
		startActivity(new Intent(this, NotificationOrderFailedActivity.class));
		finish();
	} else if (Datas.fragmentToShow == FragmentHelper.MyNotificationFragment) {
		startActivity(new Intent(this, MainActivity.class).setAction("shownotificationpage"));
		finish();
	}
	else{
		startActivity(new Intent(this, MainActivity.class).setAction(Intent.ACTION_MAIN));
		finish();
	}
	}
	
/**
 * If "message" or "restaurantId" is missing, getString throws before add, so nothing is stored.
 */
private void savePushMessage(JSONObject jo) {
	MyNotification mn=new MyNotification();
	NotificationDataSource nd=new NotificationDataSource(this);
	try {
		mn.setContent(jo.getString("message"));
		mn.setRestId(jo.getString("restaurantId"));
		nd.add(mn);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
		
	}
}
