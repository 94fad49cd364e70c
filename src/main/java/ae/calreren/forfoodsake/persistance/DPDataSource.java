/*
 * Reads and writes delivery points in the SQLite table tblDp on the writable database opened in
 * the constructor. It maps the columns id and COLUMN_DP_NAME to the DeliveryPoint fields. Nothing
 * here groups delete and add calls into a transaction.
 */
package ae.calreren.forfoodsake.persistance;

import ae.calreren.forfoodsake.models.DeliveryPoint;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Direct SQLite access to tblDp, the delivery points, through DbHelper.
 */
public class DPDataSource {

    private SQLiteDatabase database;
    private DbHelper dbHelper;
    /**
     * Must match the column names of tblDp; getAll also looks columns up by these names.
     */
    private String[] allColumns = {"id", "COLUMN_DP_NAME"};

    /**
     * Opens the database at once, so constructing this source can fail when the database cannot be
     * opened.
     */
    public DPDataSource(Context context) throws SQLException {
        dbHelper = DbHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // Closes the helper itself; the database field keeps its old reference, so this source
        // should not be used afterwards.
        dbHelper.close();
    }

    public void delete() {
        // A null where clause deletes every row.
        database.delete("tblDp", null, null);
    }

    public void add(DeliveryPoint m) {
        ContentValues values = new ContentValues();
        values.put("id", m.getId());
        values.put("COLUMN_DP_NAME", m.getName());
        // SQLiteDatabase.insert reports a failed row, such as a clash on a unique key, by
        // returning -1 instead of throwing.
        database.insert("tblDp", null, values);
    }

    public ArrayList<DeliveryPoint> getAll() {
        ArrayList<DeliveryPoint> lists = new ArrayList<>();
        Cursor cursor = database.query("tblDp", allColumns, null, null, null, null, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop runs
        // zero times and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DeliveryPoint dp = new DeliveryPoint();
            dp.setId(cursor.getString(cursor.getColumnIndex("id")));
            dp.setName(cursor.getString(cursor.getColumnIndex("COLUMN_DP_NAME")));
            lists.add(dp);
            cursor.moveToNext();
        }
        cursor.close();
        return lists;
    }
}
