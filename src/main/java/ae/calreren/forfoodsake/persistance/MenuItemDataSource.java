/*
 * Maps RestaurentMenuItem objects to and from table rows with plain SQLiteDatabase calls, apart
 * from the ORMLite path in DbUtility. The constructor opens the writable database once and keeps
 * it for every later call. Writes build ContentValues keyed by column name. Reads walk a cursor
 * from the first row to past the last and turn each row into an item through cursorToMenuItem.
 */
package ae.calreren.forfoodsake.persistance;

import ae.calreren.forfoodsake.models.RestaurentMenuItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Direct SQLite access to tblMenuItems through DbHelper. The names in allColumns must match that
 * table's columns, because cursorToMenuItem looks each one up by name.
 */
public class MenuItemDataSource {

    private SQLiteDatabase database;
    private DbHelper dbHelper;
    private String[] allColumns = {"id", "itemName", "restaurantId", "itemCost", "chillyFactor", "count","status","type"};

    public MenuItemDataSource(Context context) throws SQLException {
        dbHelper = DbHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper; this object keeps its database reference and never reopens it.
     */
    public void close() {
        dbHelper.close();
    }

    public void delete() {
        // A null where clause and null arguments remove every row, for all restaurants at once.
        database.delete("tblMenuItems", null, null);
    }
    public void changeAvailability(String itemId,int status){
        ContentValues cv=new ContentValues();
        cv.put("status",status);
        // Binding itemId as an argument limits the update to rows with that id; an unknown id
        // changes nothing.
        database.update("tblMenuItems", cv, "id=?", new String[]{itemId});
    }

    public void add(RestaurentMenuItem m) {
        ContentValues values = new ContentValues();
        // The model's chilly count is stored in the chillyFactor column and its item id in id, the
        // names cursorToMenuItem reads back.
        values.put("id", m.getItemId());
        values.put("itemName", m.getItemName());
        values.put("itemCost", m.getItemCost());
        values.put("chillyFactor", m.getChillyCount());
        values.put("restaurantId", m.getRestaurantId());
        values.put("count", m.getCount());
        values.put("status", m.getStatus());
        values.put("type", m.getType());
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is not
        // checked here.
        database.insert("tblMenuItems", null, values);

    }

    /**
     * gets all the items for all restaurants
     * @return List<RestaurentMenuItem>
     */
    public List<RestaurentMenuItem> getAll() {
        List<RestaurentMenuItem> lists = new ArrayList<>();
        Cursor cursor = database.query("tblMenuItems",
                allColumns, null, null, null, null, null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RestaurentMenuItem menuItem = cursorToMenuItem(cursor);
            lists.add(menuItem);
            cursor.moveToNext();
        }
        cursor.close();
        return lists;
    }

    /**
     * gets the items of a particular restaurant whose status is 1
     * @param resId Restaurant ID
     * @return List<RestaurentMenuItem>
     */
    public ArrayList<RestaurentMenuItem> getByRestaurantId(String resId) {
        // Status is bound as the string 1, so for resId r7 the filter reads restaurantId r7 and
        // status 1, and only those items are returned.
        String[] restId = {resId, "1"};


        ArrayList<RestaurentMenuItem> lists = new ArrayList<>();
        Cursor cursor = database.query("tblMenuItems",
                allColumns, "restaurantId=? AND status=?", restId, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RestaurentMenuItem menuItem = cursorToMenuItem(cursor);
            lists.add(menuItem);
            cursor.moveToNext();
        }
        cursor.close();
        return lists;
    }


    public ArrayList<String> getCategories(String resId){
        String[] restId = {resId};
        ArrayList<String> cat = new ArrayList<>();
        // distinct plus a groupBy on type gives one row per type for the restaurant, with the
        // other columns taken from one row of each group; if three dishes share the type Starters,
        // Starters appears once.
        Cursor cursor = database.query(true,"tblMenuItems",
                allColumns, "restaurantId=?", restId, "type", null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // A full item is built only to read its type.
            RestaurentMenuItem menuItem = cursorToMenuItem(cursor);
            cat.add(menuItem.getType());
            cursor.moveToNext();
        }
        cursor.close();
        return cat;
    }

    /**
     * converts the cursor into a RestaurentMenuItem object
     * @param cursor
     * @return RestaurentMenuItem
     */
    private RestaurentMenuItem cursorToMenuItem(Cursor cursor) {
        RestaurentMenuItem menuItem = new RestaurentMenuItem();
        menuItem.setItemId(cursor.getString(cursor.getColumnIndex("id")));
        menuItem.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
        menuItem.setRestaurantId(cursor.getString(cursor.getColumnIndex("restaurantId")));
        menuItem.setCount(cursor.getInt(cursor.getColumnIndex("count")));
        menuItem.setItemCost(cursor.getDouble(cursor.getColumnIndex("itemCost")));
        menuItem.setChillyCount(cursor.getInt(cursor.getColumnIndex("chillyFactor")));
        menuItem.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        menuItem.setType(cursor.getString(cursor.getColumnIndex("type")));
        return menuItem;
    }


}
