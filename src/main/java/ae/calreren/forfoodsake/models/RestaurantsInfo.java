/*
 * Parses a server response: BaseResponse reads the base fields, then the restaurant and delivery
 * point arrays become lists, and four scalar settings are saved through PreferenceManagerHelper.
 */
package ae.calreren.forfoodsake.models;

import ae.calreren.forfoodsake.models.response.BaseResponse;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantsInfo extends BaseResponse {
	private List<Restaurant> restaurants;
	private List<DeliveryPoint> deliveryPoints;

	public static final String RESTAURANT_INFO = "restaurantInfo";
	public static final String DELEIVERY_POINTS = "deliveryPoints";
	public static final String BITE_POINTS = "bitepoint";
	public static final String BITE_POINTS_PER_GAME = "bitePointsPerGame";
	public static final String GAME_AMOUNT = "gameAmount";
	public static final String RINGER_TIME = "ringerTime";

	public List<DeliveryPoint> getDeliveryPoints() {
		return deliveryPoints;
	}

	public void setDeliveryPoints(List<DeliveryPoint> deliveryPoints) {
		this.deliveryPoints = deliveryPoints;
	}

	public List<Restaurant> getRestaurants() {
		return restaurants;
	}

	/**
	 * The context is used only to reach the preference store.
	 */
	public RestaurantsInfo(JSONObject jsonObject, Context context) {
		super(jsonObject);
		try {
			// All steps share one try block, so a missing key stops the later ones: without
			// deliveryPoints, restaurants is already filled, deliveryPoints stays null and no
			// preference is saved.
			JSONArray ja = jsonObject.getJSONArray(RESTAURANT_INFO);
			restaurants = new ArrayList<Restaurant>();
			for (int i = 0; i < ja.length(); i++) {
				Restaurant res = new Restaurant(ja.getJSONObject(i));
				restaurants.add(res);
			}
			ja = jsonObject.getJSONArray(DELEIVERY_POINTS);
			deliveryPoints = new ArrayList<DeliveryPoint>();
			for (int k = 0; k < ja.length(); k++) {
				DeliveryPoint dp = new DeliveryPoint(ja.getJSONObject(k));
				deliveryPoints.add(dp);
			}
			PreferenceManagerHelper pref = PreferenceManagerHelper
					.getInstance(context);
			// Preferences are written one at a time, so a missing later key leaves the earlier
			// values saved.
			pref.put("PMHbitePoints",
					jsonObject.getInt(BITE_POINTS));
			pref.put("PMHbitesPerGame",
					jsonObject.getInt(BITE_POINTS_PER_GAME));
			pref.put("PMHringerTime",
					jsonObject.getInt(RINGER_TIME));
			// The game amount is narrowed from double to float before it is saved, so it can lose
			// precision.
			pref.put("PMHgameAmount",
					(float) jsonObject.getDouble(GAME_AMOUNT));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
