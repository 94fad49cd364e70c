/*
 * Checks stored data and reply objects directly, with no activity started. It covers the
 * preference defaults, the restaurant and delivery point data sources, DbUtility finding a
 * restaurant that RestaurantDataSource added, and the flags BaseResponse reads from a reply's
 * JSON.
 */
package ae.calreren.forfoodsake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ae.calreren.forfoodsake.models.DeliveryPoint;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.response.BaseResponse;
import ae.calreren.forfoodsake.persistance.DPDataSource;
import ae.calreren.forfoodsake.persistance.Db;
import ae.calreren.forfoodsake.persistance.DbUtility;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.persistance.RestaurantDataSource;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the stored preferences, the older screens' restaurant and delivery point tables and
 * the request task's replies carry, and the jobs rest on.
 */
@RunWith(AppTestRunner.class)
public class StoredDataAndResponseTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Host.prepare();
	}

	/**
	 * A fresh store reads PMHisFirstTime as true but isLoginned as false, PMHbitePoints as 0 and
	 * PMHcoJSON as empty text. After put, a new PreferenceManagerHelper reads false too, so the
	 * value outlives the getInstance object.
	 */
	@Test
	public void firstRunFlagIsTrueUntilStoredFalse() {
		PreferenceManagerHelper pm = PreferenceManagerHelper.getInstance(context);
		assertTrue(pm.getBoolean("PMHisFirstTime"));
		assertFalse(pm.getBoolean("isLoginned", false));
		assertEquals(0, pm.getInt("PMHbitePoints"));
		assertEquals("", pm.getString("PMHcoJSON"));
		pm.put("PMHisFirstTime", false);
		assertFalse(new PreferenceManagerHelper(context).getBoolean("PMHisFirstTime"));
	}

	/**
	 * R5 is read back by id and by display order 4, also through DbUtility on a new Db. delete()
	 * with no argument empties the table. A delivery point's toString gives its location name.
	 */
	@Test
	public void restaurantsStoredByTheOlderScreensServeTheNewer() throws Exception {
		RestaurantDataSource rs = new RestaurantDataSource(context);
		rs.add(new Restaurant(new JSONObject(
				"{restaurantId:'R5',restaurantName:'KFC',displayOrder:4,status:1,menu:[]}")));
		assertEquals(4, rs.getDisplayOrder("R5"));
		assertEquals("KFC", rs.getByRestaurantId("R5").get(0).getRestaurantName());
		assertEquals("R5", new DbUtility(new Db(context)).getRestaurantByDisplayOrder(4).getRestaurantId());
		rs.delete();
		assertEquals(0, rs.getAll().size());

		DPDataSource dps = new DPDataSource(context);
		dps.add(new DeliveryPoint(new JSONObject("{locationId:'L2',locationName:'Library'}")));
		assertEquals("Library", dps.getAll().get(0).toString());
	}

	/**
	 * 300 mirrors StudentService's answer to an order at a closed or unknown restaurant.
	 */
	@Test
	public void responseFlagsComeFromTheRequestTask() throws Exception {
		BaseResponse offline = new BaseResponse(new JSONObject("{connected:false,success:false}"));
		assertFalse(offline.isConnected());
		BaseResponse closed = new BaseResponse(new JSONObject("{connected:true,success:true,result:300}"));
		assertTrue(closed.isConnected() && closed.isSuccess());
		assertEquals(300, closed.getResult());
	}
}
