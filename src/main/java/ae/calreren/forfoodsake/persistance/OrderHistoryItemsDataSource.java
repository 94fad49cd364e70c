package ae.calreren.forfoodsake.persistance;

import ae.calreren.forfoodsake.models.OrderItem;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * Reads rows from tblOrderHistoryItems through DbHelper.
 */
public class OrderHistoryItemsDataSource {

    private SQLiteDatabase database;
    private DbHelper dbHelper;
    /**
     * In this table the item id column is "ids", not "id".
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
        database.delete("tblOrderHistoryItems", null, null);
    }


    public void add(OrderItem m) {
    }

    public ArrayList<OrderItem> getAll() {
        ArrayList<OrderItem> lists = new ArrayList<>();
        Cursor cursor = database.query("tblOrderHistoryItems",
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            OrderItem comment = cursorToComment(cursor);
            lists.add(comment);
            cursor.moveToNext();
        }

        return lists;
    }

    /**
     * Returns an empty list, never null, when no row has this orderId.
     */
    public ArrayList<OrderItem> getByOrderId(String orderId) {
        String[] orderIds = {orderId};
        ArrayList<OrderItem> lists = new ArrayList<>();
        Cursor cursor = database.query("tblOrderHistoryItems",
                allColumns, "orderId=?", orderIds, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            OrderItem comment = cursorToComment(cursor);
            lists.add(comment);
            cursor.moveToNext();
        }
        return lists;
    }


    /**
     * Only id and name are copied from the row. The other queried columns stay at the new
     * OrderItem's values.
     */
    private OrderItem cursorToComment(Cursor cursor) {
        OrderItem item = new OrderItem();
        item.setItemId(cursor.getString(cursor.getColumnIndex("ids")));
        item.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
        Log.d("CURSOR TO COMME", "" + item.getItemId());
        return item;
    }


}
