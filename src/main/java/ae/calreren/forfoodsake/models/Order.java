/*
 * Order is an ORMLite table row that also serialises to JSON for submission and to a Parcel for
 * passing between Android components. Only the annotated fields are stored in the database, so
 * gameCost, locationID, remarks and orderItems live only in memory, JSON and parcels. toJson
 * builds on BaseRequest's JSON, while the JSON constructor reads back just the order number,
 * status and restaurant id. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package ae.calreren.forfoodsake.models;

import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.request.BaseRequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Order extends BaseRequest implements Parcelable {

	/**
	 * These key strings name the fields in the JSON that toJson produces and the JSON constructor
	 * reads; changing a value changes the wire format.
	 */
	public final static String STATUS = "status";
	public final static String REMARKS = "remarks";
	public final static String GAME_AMOUNT = "gameAmount";
	public final static String BITE_POINT_AMOUNT = "bitePointAmount";
	public final static String ORDER_AMOUNT = "orderAmount";
	public final static String TOTAL_AMOUNT = "totalAmount";
	public final static String LOACATION_ID = "locationId";
	public final static String REDEEMED_BITE = "redeemedBitePoints";
	public final static String EARNED_BITE = "earnedBitePoints";
	public final static String ORDER_DATE = "orderDate";
	public final static String ORDER_ID = "orderId";
	public final static String ORDER_ITEMS = "items";
	public final static String RESTAURANT_ID = "restaurantId";
	/**
	 * orderNo is the table's primary key and is not generated, so it must be set before saving;
	 * two orders with the same number map to one row.
	 */
	@DatabaseField(id = true)
	private String orderNo;

	@DatabaseField
	private String resId;

	/**
	 * A new order starts as placed, status 1.
	 */
	@DatabaseField
	private int orderStatus = Constants.OrderStatus.orderPlaced;

	@DatabaseField
	private int bitesGained;

	@DatabaseField
	private int bitesRedeemed;

	@DatabaseField
	private double OrderCost;

	@DatabaseField
	private double totalAmount;

	@DatabaseField
	private double bitePointAmount;

	/**
	 * gameCost has no DatabaseField, so it is sent in JSON and parcels but lost when an order is
	 * reloaded from the database.
	 */
	private double gameCost;

	@DatabaseField
	private String date;

	private String locationID;

	private String remarks;
	
	/**
	 * The list stays null unless it is set or the order is built from a Parcel, and toJson
	 * iterates over it, so it must be assigned before toJson is called.
	 */
	private List<OrderItem> orderItems;
	
	/**
	 * Android needs this CREATOR to rebuild orders from a Parcel; it delegates to the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		public Order createFromParcel(Parcel in) {
			return new Order(in);
		}

		public Order[] newArray(int size) {
			return new Order[size];
		}
	};


	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getLocationID() {
		return locationID;
	}

	public void setLocationID(String locationID) {
		this.locationID = locationID;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;

	}

	/**
	 * ORMLite needs a no-argument constructor to create instances when it reads rows.
	 */
	public Order() {
	}

	public double getGameCost() {
		return gameCost;
	}

	public void setGameCost(double gameCost) {
		this.gameCost = gameCost;
	}

	public int getBitesGained() {
		return bitesGained;
	}

	public void setBitesGained(int bitesGained) {
		this.bitesGained = bitesGained;
	}

	public int getBitesRedeemed() {
		return bitesRedeemed;
	}

	public void setBitesRedeemed(int bitesRedeemed) {
		this.bitesRedeemed = bitesRedeemed;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public double getOrderCost() {
		return OrderCost;
	}

	public void setOrderCost(double total) {
		this.OrderCost = total;
	}

	@Override
	public JSONObject toJson() {
		// Starting from the base object keeps BaseRequest's keys, and the puts below add or
		// overwrite the order's own keys.
		JSONObject jo = super.toJson();
		try {
			jo.put(RESTAURANT_ID, resId);
			jo.put(ORDER_DATE, date);
			jo.put(REDEEMED_BITE, bitesRedeemed);
			jo.put(EARNED_BITE, bitesGained);
			jo.put(BITE_POINT_AMOUNT, bitePointAmount);
			jo.put(GAME_AMOUNT, gameCost);
			jo.put(TOTAL_AMOUNT, totalAmount);
			jo.put(ORDER_AMOUNT, OrderCost);
			jo.put(LOACATION_ID, locationID);
			jo.put(REMARKS, remarks);
			jo.put(STATUS, orderStatus);
			jo.put(ORDER_ID, orderNo);
			// rewards always holds the two literal strings rewardId1 and rewardId2, whatever the
			// order's state.
			JSONArray ja = new JSONArray(); 
			ja.put("rewardId1");
			ja.put("rewardId2");
			jo.put("rewards", ja);
			ja = new JSONArray();
			// Items are serialised in list order through OrderItem.toJson; a null list raises
			// NullPointerException, which this catch block does not handle.
			for(OrderItem s :orderItems ){
				ja.put(s.toJson());
			}
			jo.put(ORDER_ITEMS, ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public double getBitePointAmount() {
		return bitePointAmount;
	}

	public void setBitePointAmount(double bitePointAmount) {
		this.bitePointAmount = bitePointAmount;
	}

	public List<OrderItem> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<OrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	/**
	 * The reads run in order and the first missing key stops the rest: without status, orderStatus
	 * keeps its default of 1 and resId stays null, while orderNo is already set.
	 */
	public Order(JSONObject jo) {
		try {
			orderNo = jo.getString(ORDER_ID);
			orderStatus = jo.getInt(STATUS);
			resId = jo.getString(RESTAURANT_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fields are read in the same order writeToParcel writes them, and the items go into a fresh
	 * ArrayList using OrderItem's class loader.
	 */
	private Order(Parcel in) {
		resId = in.readString();
		orderNo = in.readString();
		orderStatus = in.readInt();
		bitesGained = in.readInt();
		bitesRedeemed = in.readInt();
		OrderCost = in.readDouble();
		totalAmount = in.readDouble();
		bitePointAmount = in.readDouble();
		gameCost = in.readDouble();
		date = in.readString();
		locationID = in.readString();
		remarks = in.readString();
		orderItems = new ArrayList<OrderItem>();
		in.readList(orderItems, OrderItem.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resId);
		dest.writeString(orderNo);
		dest.writeInt(orderStatus);
		dest.writeInt(bitesGained);
		dest.writeInt(bitesRedeemed);
		dest.writeDouble(OrderCost);
		dest.writeDouble(totalAmount);
		dest.writeDouble(bitePointAmount);
		dest.writeDouble(gameCost);
		dest.writeString(date);
		dest.writeString(locationID);
		dest.writeString(remarks);
		dest.writeList(orderItems);
		
		
	}

}
