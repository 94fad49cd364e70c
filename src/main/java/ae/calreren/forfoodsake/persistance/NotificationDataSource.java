/*
 * Stores and reads notification rows in tblNotification with direct SQLiteDatabase calls on a
 * database opened once in the constructor. add writes content, logo, restaurant and insertion
 * time. getAll reads the rows sorted by title and maps each one through cursorToNotification.
 * deleteById and changeOrderStatus select their rows by the title column.
 */
package ae.calreren.forfoodsake.persistance;

import ae.calreren.forfoodsake.models.MyNotification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class NotificationDataSource {
    private SQLiteDatabase database;
    private DbHelper dbHelper;
    private String[] allColumns = {"title", "content", "restaurantId", "logo", "cdate"};

    public NotificationDataSource(Context context) throws SQLException {
        dbHelper = DbHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void delete() {
        database.delete("tblNotification", null, null);
    }

    public void add(MyNotification m) {
        ContentValues values = new ContentValues();
        values.put("content", m.getContent());
        values.put("logo", m.getRestLogo());
        values.put("restaurantId", m.getRestId());
        // cdate holds the insertion time in milliseconds rather than any time from the model; add
        // writes no title.
        values.put("cdate", System.currentTimeMillis());
        database.insert("tblNotification", null, values);
    }

    public ArrayList<MyNotification> getAll() {
        ArrayList<MyNotification> lists = new ArrayList<>();
        // Rows are sorted by title ascending, and cursorToNotification reads title as an int.
        Cursor cursor = database.query("tblNotification", allColumns, null, null, null, null, "title ASC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MyNotification notification = cursorToNotification(cursor);
            lists.add(notification);
            cursor.moveToNext();
        }
        cursor.close();
        return lists;
    }

    public void deleteById(int id) {
        // The int id is appended to the where clause, so id 7 gives title=7; when no row matches,
        // nothing is deleted.
        database.delete("tblNotification", "title=" + id, null);
        Log.d("ID", id + "ID");
    }

    public void changeOrderStatus(String id, int status) {
        ContentValues values = new ContentValues();
        values.put("orderStatus", status);
        // Rows are selected where title equals id, and only orderStatus is written.
        database.update("tblNotification", values, "title=?", new String[]{String.valueOf(id)});
    }


    private MyNotification cursorToNotification(Cursor cursor) {
        MyNotification notification = new MyNotification();
        notification.setTitle(cursor.getInt(cursor.getColumnIndex("title")));
        notification.setContent(cursor.getString(cursor.getColumnIndex("content")));
        notification.setRestLogo(cursor.getInt(cursor.getColumnIndex("logo")));
        notification.setRestId(cursor.getString(cursor.getColumnIndex("restaurantId")));
        notification.setTimeStamp(cursor.getLong(cursor.getColumnIndex("cdate")));
        return notification;
    }
}
