/*
 * Keeps order summaries in tblOrderHistory with direct SQLiteDatabase calls on a writable database
 * opened once in the constructor. add turns an Order into one row. The read methods walk a cursor
 * and rebuild each Order through cursorToOrder, which looks columns up by name. addToGameCost and
 * changeOrderStatus change single columns of rows chosen by id.
 */
package ae.calreren.forfoodsake.persistance;

import ae.calreren.forfoodsake.models.Order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class OrderHistoryDataSource {

    private SQLiteDatabase database;
    private DbHelper dbHelper;
    private String[] allColumns={"id","bitesGained","bitesRedeemed","gameCost","total","orderDate","restaurantId","orderStatus"};

    public OrderHistoryDataSource(Context context) throws SQLException{
        dbHelper = DbHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void delete(){
        database.delete("tblOrderHistory",null,null);
    }

    public void addToGameCost(String orderId){
        // The increment happens inside one UPDATE, so SQLite computes the new value from the
        // stored one; a row with gameCost 2 ends with 3, and a missing id changes nothing.
        database.execSQL("UPDATE tblOrderHistory SET gameCost=gameCost+1 WHERE id=?",
                new String[]{String.valueOf(orderId)});
    }

    public void add(Order m){
        ContentValues values = new ContentValues();
        // orderNo is stored in id and orderCost in total, and cursorToOrder maps them back the
        // same way.
        values.put("id", m.getOrderNo());
        values.put("bitesGained", m.getBitesGained());
        values.put("bitesRedeemed", m.getBitesRedeemed());
        values.put("gameCost", m.getGameCost());
        values.put("total", m.getOrderCost());
        values.put("orderDate",m.getDate());
        values.put("restaurantId", m.getResId());
        values.put("orderStatus", m.getOrderStatus());
        database.insert("tblOrderHistory", null, values);
    }

    public ArrayList<Order> getAll(){
        ArrayList<Order> lists = new ArrayList<>();
        Cursor cursor = database.query("tblOrderHistory",
                allColumns, null, null, null, null, "orderDate DESC");

        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Order order = cursorToOrder(cursor);
            lists.add(order);
            cursor.moveToNext();
        }
        cursor.close();
        return lists;
    }

    public Order getByOrderId(String orderId){
        Order m = null;

        // SELECT * returns every column. cursorToOrder looks columns up by name, so extra
        // columns are ignored.
        Cursor cursor = database.rawQuery("SELECT * FROM tblOrderHistory WHERE id=?",
                new String[]{String.valueOf(orderId)});
        // A fresh cursor sits before the first row, so moveToNext reaches the first match; with no
        // match m stays null, and with several only the first is used.
        if (cursor.moveToNext()) {
            m = cursorToOrder(cursor);
        }
        cursor.close();
        return m;
    }

    public ArrayList<Order> getByRestaurantId(String resId){
        String[] restId = {resId};
        ArrayList<Order> lists = new ArrayList<>();
        Cursor cursor = database.query("tblOrderHistory",
                allColumns, "restaurantId=?", restId, null, null, null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Order order = cursorToOrder(cursor);
            lists.add(order);
            cursor.moveToNext();
        }
        cursor.close();
        return lists;
    }

    public void deleteMoreThanTen() {

        String qry = "SELECT COUNT(*) FROM tblOrderHistory";
        Cursor cursor = database.rawQuery(qry, null);
        if(cursor.moveToFirst()){
        }
        cursor.close();

    }


    public void changeOrderStatus(String orderId,int status){
        ContentValues values = new ContentValues();
        values.put("orderStatus",status);
        // Only orderStatus changes, on rows whose id equals orderId; an unknown id updates
        // nothing.
        database.update("tblOrderHistory",values,"id=?",new String[]{String.valueOf(orderId)});
    }

    private Order cursorToOrder(Cursor cursor) {
        Order order=new Order();
        order.setOrderNo(cursor.getString(cursor.getColumnIndex("id")));
        order.setBitesGained(cursor.getInt(cursor.getColumnIndex("bitesGained")));
        order.setOrderCost(cursor.getDouble(cursor.getColumnIndex("total")));
        order.setDate(cursor.getString(cursor.getColumnIndex("orderDate")));
        order.setBitesRedeemed(cursor.getInt(cursor.getColumnIndex("bitesRedeemed")));
        order.setGameCost(cursor.getInt(cursor.getColumnIndex("gameCost")));
        order.setResId(cursor.getString(cursor.getColumnIndex("restaurantId")));
        order.setOrderStatus(cursor.getInt(cursor.getColumnIndex("orderStatus")));
        return order;
    }

}
