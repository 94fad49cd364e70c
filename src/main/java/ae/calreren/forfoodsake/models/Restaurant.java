/*
 * A restaurant that lives in an ORMLite table, arrives from JSON with its menu, and moves between
 * screens as a Parcelable together with its menu items. The JSON constructor always creates a menu
 * list, while rows loaded from the database leave it null. Parcel order is restaurantId,
 * restaurantName, displayOrder, status, then the typed list of menu items, each written by
 * RestaurentMenuItem's own writeToParcel.
 */
package ae.calreren.forfoodsake.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ORMLite table keyed by restaurantId. menuItems is not a column; it is filled from the `login`
 * reply or set by the screens, and travels in the parcel.
 */
@DatabaseTable
public class Restaurant implements Parcelable {

	@DatabaseField(id = true)
	private String restaurantId;

	@DatabaseField
	private String restaurantName;

	@DatabaseField
	private int displayOrder;

	@DatabaseField
	private int status;

	/**
	 * Not annotated, so ORMLite neither stores nor loads it.
	 */
	private List<RestaurentMenuItem> menuItems;

	public static final Parcelable.Creator<Restaurant> CREATOR = new Parcelable.Creator<Restaurant>() {
		public Restaurant createFromParcel(Parcel in) {
			return new Restaurant(in);
		}

		public Restaurant[] newArray(int size) {
			return new Restaurant[size];
		}
	};

	public Restaurant() {
	}

	/**
	 * One entry of the `login` reply's restaurantInfo. A missing key stops parsing there.
	 */
	public Restaurant(JSONObject jo) {
		// Created before parsing, so a parse error leaves an empty or partial list rather than
		// null.
		menuItems = new ArrayList<RestaurentMenuItem>();
		try {
			restaurantId = jo.getString("restaurantId");
			restaurantName = jo.getString("restaurantName");
			displayOrder = jo.getInt("displayOrder");
			status = jo.getInt("status");
			JSONArray ja = jo.getJSONArray("menu");
			// Items are appended one at a time; if entry 3 fails, entries 0 to 2 stay in the list
			// and the rest are skipped.
			for (int i = 0; i < ja.length(); i++) {
				menuItems.add(new RestaurentMenuItem(ja.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Restaurant(Parcel in) {
		restaurantId = in.readString();
		restaurantName = in.readString();
		displayOrder = in.readInt();
		status = in.readInt();
		// writeTypedList writes a null list as a length of -1, and createTypedArrayList turns that
		// back into null, so a null menu stays null after the round trip.
		menuItems = in.createTypedArrayList(RestaurentMenuItem.CREATOR);
	}

	public String getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(String restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getRestaurantName() {
		return restaurantName;
	}

	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}

	/**
	 * MyNotificationAdapter uses this value as an index into Datas.outerLogos.
	 */
	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Null for a restaurant read from the database until a screen sets the items.
	 */
	public List<RestaurentMenuItem> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(List<RestaurentMenuItem> menuItems) {
		this.menuItems = menuItems;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(restaurantId);
		dest.writeString(restaurantName);
		dest.writeInt(displayOrder);
		dest.writeInt(status);
		dest.writeTypedList(menuItems);
	}

}
