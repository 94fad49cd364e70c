/*
 * Opens the writable database from DbHelper on construction; delete clears every row of
 * tblOrderHistory, the same table whose rows OrderHistoryDataSource reads and writes.
 */
package ae.calreren.forfoodsake.persistance;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class OrderSummaryDataSource {

    private SQLiteDatabase database;
    private DbHelper dbHelper;
    private String[] allColumns={"id","itemName","restaurantId","itemCost","chillyFactor","count"};

    public OrderSummaryDataSource(Context context) throws SQLException {
        dbHelper = DbHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void delete(){
        database.delete("tblOrderHistory", null, null);
    }

}
