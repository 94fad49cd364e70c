/*
 * A menu entry that is stored with ORMLite, parsed from JSON, and parcelled together with count
 * and chillyCount. JSON parsing fills only the catalogue fields; count, chillyCount and
 * restaurantId come from the screens or from the code that saves the item. writeToParcel and the
 * private constructor share one field order: itemId, itemName, itemCost, type, status, count,
 * chillyCount, restaurantId.
 */
package ae.calreren.forfoodsake.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ORMLite table. The key is generated because an itemId repeats across restaurants; leave it at
 * 0 for new rows. The key is not parcelled.
 */
@DatabaseTable
public class RestaurentMenuItem implements Parcelable {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String itemId;

	@DatabaseField
	private String itemName;

	@DatabaseField
	private double itemCost;

	/**
	 * Filled from the JSON key itemType.
	 */
	@DatabaseField
	private String type;

	@DatabaseField
	private int status;

	@DatabaseField
	private int count;

	@DatabaseField
	private int chillyCount;

	@DatabaseField
	private String restaurantId;

	public static final Parcelable.Creator<RestaurentMenuItem> CREATOR = new Parcelable.Creator<RestaurentMenuItem>() {
		public RestaurentMenuItem createFromParcel(Parcel in) {
			return new RestaurentMenuItem(in);
		}

		public RestaurentMenuItem[] newArray(int size) {
			return new RestaurentMenuItem[size];
		}
	};

	/**
	 * Needed by ORMLite, which creates rows through this constructor before setting the fields.
	 */
	public RestaurentMenuItem() {
	}

	/**
	 * One entry of a restaurant's menu in the `login` reply. restaurantId is set by whoever saves
	 * the item. A missing key stops parsing there.
	 */
	public RestaurentMenuItem(JSONObject jo) {
		// The JSON keys differ from the field names: name fills itemName, itemType fills type and
		// cost fills itemCost.
		try {
			itemId = jo.getString("itemId");
			itemName = jo.getString("name");
			type = jo.getString("itemType");
			// A cost of 3 in the JSON is read as 3.0.
			itemCost = jo.getDouble("cost");
			// If status is missing, the fields above are already set and status stays 0.
			status = jo.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads in exactly the order writeToParcel writes; count and chillyCount are carried, unlike
	 * in the JSON path.
	 */
	private RestaurentMenuItem(Parcel in) {
		itemId = in.readString();
		itemName = in.readString();
		itemCost = in.readDouble();
		type = in.readString();
		status = in.readInt();
		count = in.readInt();
		chillyCount = in.readInt();
		restaurantId = in.readString();
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public double getItemCost() {
		return itemCost;
	}

	public void setItemCost(double itemCost) {
		this.itemCost = itemCost;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The quantity the user picked; 0 means not selected.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getChillyCount() {
		return chillyCount;
	}

	public void setChillyCount(int chillyCount) {
		this.chillyCount = chillyCount;
	}

	public String getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(String restaurantId) {
		this.restaurantId = restaurantId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match the order the private Parcel constructor reads.
		dest.writeString(itemId);
		dest.writeString(itemName);
		dest.writeDouble(itemCost);
		dest.writeString(type);
		dest.writeInt(status);
		dest.writeInt(count);
		dest.writeInt(chillyCount);
		dest.writeString(restaurantId);
	}

}
