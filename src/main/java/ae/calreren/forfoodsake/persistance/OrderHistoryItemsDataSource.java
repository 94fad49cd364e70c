/*
 * Keeps the items of past orders in their own table, linked to an order only by the orderId
 * column. The constructor opens a writable database once and every call uses it. add writes one
 * OrderItem as one row, and getAll and getByOrderId walk a cursor, converting each row with
 * cursorToOrderItem.
 */
package ae.calreren.forfoodsake.persistance;

import ae.calreren.forfoodsake.models.OrderItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * Adds and reads rows of tblOrderHistoryItems through DbHelper.
 */
public class OrderHistoryItemsDataSource {

    private SQLiteDatabase database;
    private DbHelper dbHelper;
    /**
     * The item id lives in a column named ids, the name both add and cursorToOrderItem use.
     */
    private String[] allColumns = {"ids", "itemName", "restaurantId", "itemCost", "count", "orderId"};

    public OrderHistoryItemsDataSource(Context context) throws SQLException {
        dbHelper = DbHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void delete() {
        // Removes every row, for every order.
        database.delete("tblOrderHistoryItems", null, null);
    }


    public void add(OrderItem m) {
        ContentValues values = new ContentValues();
        values.put("ids", m.getItemId());
        values.put("itemName", m.getItemName());
        values.put("itemCost", m.getItemCost());
        values.put("count", m.getItemCount());
        // orderId must be set on the item before add, because getByOrderId filters on it; add
        // writes no restaurantId.
        values.put("orderId", m.getOrderId());
        database.insert("tblOrderHistoryItems", null, values);
    }

    public ArrayList<OrderItem> getAll() {
        ArrayList<OrderItem> lists = new ArrayList<>();
        Cursor cursor = database.query("tblOrderHistoryItems",
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            OrderItem item = cursorToOrderItem(cursor);
            lists.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return lists;
    }

    public ArrayList<OrderItem> getByOrderId(String orderId) {
        String[] orderIds = {orderId};
        ArrayList<OrderItem> lists = new ArrayList<>();
        Cursor cursor = database.query("tblOrderHistoryItems",
                allColumns, "orderId=?", orderIds, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            OrderItem item = cursorToOrderItem(cursor);
            lists.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return lists;
    }


    /**
     * Copies id, name, cost and count from the row.
     */
    private OrderItem cursorToOrderItem(Cursor cursor) {
        // orderId and restaurantId are selected but not copied, so returned items do not carry
        // those values from the row.
        OrderItem item = new OrderItem();
        item.setItemId(cursor.getString(cursor.getColumnIndex("ids")));
        item.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
        item.setItemCost(cursor.getDouble(cursor.getColumnIndex("itemCost")));
        item.setItemCount(cursor.getInt(cursor.getColumnIndex("count")));
        Log.d("CURSOR TO COMME", "" + item.getItemId());
        return item;
    }


}
