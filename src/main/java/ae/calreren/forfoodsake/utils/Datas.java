/*
 * Holds app-wide static state: logo resource arrays, the current selection, startup flags and push
 * data. It also has helpers that read the device id and load delivery points and restaurants from
 * their data sources. Current order ids are kept as one JSON array string under a single
 * preference key. getCurrOrders parses that string, and putToCurrOrders and removeFromCurrOrders
 * rebuild it and write it back. Both writers use the shared pm field, which getCurrOrders sets
 * just before they use it.
 */
package ae.calreren.forfoodsake.utils;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.models.DeliveryPoint;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.persistance.DPDataSource;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.persistance.RestaurantDataSource;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Datas {

	public static int[] innerLogos = {
			R.drawable.al_reef_inside,
			R.drawable.buddys_inside,
			R.drawable.nasi_lemak_inside,
			R.drawable.asam_pedas_inside,
			R.drawable.kfc_inside,
			R.drawable.mc_donalds_inside,
			R.drawable.kopitam_inside,
			R.drawable.ali_habi_inside,
			R.drawable.al_shad_inside,
			R.drawable.ffs_mart_inside,
			R.drawable.ffs_car_inside
	};
	
	public static int [] outerLogos = {
		R.drawable.al_reef,
		R.drawable.budyz,
		R.drawable.nasi_lemak,
		R.drawable.asam_pedas,
		R.drawable.kfc,
		R.drawable.mc_donalds,		
		R.drawable.kopitam,
		R.drawable.ali_habi,
		R.drawable.al_shad,
		R.drawable.ffs_mart,
		R.drawable.ffs_car
	};
	
	public static int selInnerLogo;
	
	public static String selectedRestaurantId;
	public static boolean noInternetAtStartup = false;
	public static String deviceId;


	public static PreferenceManagerHelper pm;
	public static JSONObject pushData;
	public static long fragmentToShow;

	public Datas(){
	}
	/**
	 * Asks the system telephony service each time it is called; the result is not stored into
	 * deviceId here.
	 */
	public static String getDeviceId(Context con){
		TelephonyManager tm =(TelephonyManager)con.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**Current Orders
	 * 
	 */

	public static JSONArray getCurrOrders(Context con) {
		JSONArray ja = null;
		// Replaces the shared pm with a helper bound to this context, and the add and remove
		// helpers then write through this same instance.
		pm = new PreferenceManagerHelper(con);
		String json = pm.getString("PMHcoJSON");
		try {
			// An empty stored string yields an empty array, while unparsable text is logged and
			// the method returns null.
			if (json.equals("")) {
				ja =new JSONArray();
			} else {
				ja =  new JSONArray(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return ja;
	}

	/**put into current orders
	 * 
	 */

	public static void putToCurrOrders(Context con,String OrderId){
		JSONArray ja = getCurrOrders(con);
		// Appends without checking for an existing entry, so the same id can be stored twice;
		// removal then drops every copy.
		ja.put(OrderId);
		pm.put("PMHcoJSON", ja.toString());
	}


	/**remove from Current Orders
	 * 
	 */
	public static void removeFromCurrOrders(Context con,String OrderId){
		JSONArray ja = getCurrOrders(con);
		JSONArray ja2 = new JSONArray();


			for(int i=0;i<ja.length();i++){
				try {
					// The match ignores case, so ids that differ only in letter case are all
					// removed together.
					if(!ja.getString(i).equalsIgnoreCase(OrderId)){
						ja2.put(ja.getString(i));

					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
			// The filtered copy is written back even when no id matched.
			pm.put("PMHcoJSON", ja2.toString());
		}

	public static ArrayList<DeliveryPoint> getDeliveryPoints(Context con){
		DPDataSource dp = new DPDataSource(con);
		return dp.getAll();
	}
	
	ArrayList<Restaurant>restaurants=new ArrayList<Restaurant>(); 
	public static ArrayList<Restaurant> getAllRestaurants(Context con){
		RestaurantDataSource rs = new RestaurantDataSource(con);
		return rs.getAll();
	}

}
