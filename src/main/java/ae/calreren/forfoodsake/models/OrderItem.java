/*
 * An ordered line item that can be stored with ORMLite, passed along as a Parcelable, turned back
 * into a menu item, or written as JSON for an order submission. writeToParcel and the private
 * Parcel constructor must handle the same five fields in the same order: itemId, itemName,
 * itemCost, itemCount, orderId. toMenuItem rebuilds a RestaurentMenuItem that keeps the count, so
 * the result reads as a menu item that is already selected.
 */
package ae.calreren.forfoodsake.models;

import ae.calreren.forfoodsake.common.Constants;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ORMLite table of ordered items, linked to their order by orderId (the order's orderNo). The
 * key is generated; leave it at 0 for new rows. The key is not parcelled.
 */
@DatabaseTable
public class OrderItem implements Parcelable {

	/**
	 * After unparcelling, id is 0, so saving such an object through ORMLite inserts a new row
	 * rather than updating the old one.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String itemId;

	@DatabaseField
	private String itemName;

	@DatabaseField
	private double itemCost;

	@DatabaseField
	private int itemCount;

	/**
	 * Holds the order's number as a string; every row of one order has the same value.
	 */
	@DatabaseField
	private String orderId;

	/**
	 * Order reads its items with readList and OrderItem's class loader, which finds this field.
	 */
	public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {
		public OrderItem createFromParcel(Parcel in) {
			return new OrderItem(in);
		}

		public OrderItem[] newArray(int size) {
			return new OrderItem[size];
		}
	};

	/**
	 * Needed by ORMLite, which builds rows through this constructor and then sets the fields.
	 */
	public OrderItem() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; any mismatch would shift every later value.
	 */
	private OrderItem(Parcel in) {
		itemId = in.readString();
		itemName = in.readString();
		itemCost = in.readDouble();
		itemCount = in.readInt();
		orderId = in.readString();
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

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * This ordered item as an available menu item of the order's restaurant, with its count and cost.
	 */
	public RestaurentMenuItem toMenuItem(String restaurantId) {
		// type and chillyCount are not set, so they keep their defaults of null and 0.
		RestaurentMenuItem menuItem = new RestaurentMenuItem();
		menuItem.setCount(itemCount);
		menuItem.setItemName(itemName);
		menuItem.setItemId(itemId);
		menuItem.setItemCost(itemCost);
		menuItem.setRestaurantId(restaurantId);
		// The status is always set to available, whatever the status of the item on the current
		// menu.
		menuItem.setStatus(Constants.itemAvilable);
		return menuItem;
	}

	/**
	 * One entry of the `order` request's items.
	 */
	public JSONObject toJson() {
		// orderId is not part of the entry; a cost of 12.5 goes out as the number 12.5.
		JSONObject jo = new JSONObject();
		try {
			jo.put("itemId", itemId);
			jo.put("itemCount", itemCount);
			jo.put("itemName", itemName);
			jo.put("itemCost", itemCost);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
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
		dest.writeInt(itemCount);
		dest.writeString(orderId);
	}

}
