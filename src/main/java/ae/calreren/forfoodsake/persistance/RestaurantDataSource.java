/*
 * Wraps Db and DbUtility with the list-returning methods the older screens use. Reads never return
 * null: getAll and getByRestaurantId return an empty list when nothing is found or a query fails,
 * and getDisplayOrder falls back to 0. Each instance creates its own Db, which close releases.
 */
package ae.calreren.forfoodsake.persistance;

import ae.calreren.forfoodsake.models.Restaurant;

import android.content.Context;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Restaurants for the older screens. They live in Db's restaurant table (ffs.db), the same rows
 * MainActivity2 loads through DbUtility, so one list serves both main screens.
 */
public class RestaurantDataSource {

    private Db db;

    public RestaurantDataSource(Context context) {
        db = new Db(context);
    }

    public void close() {
        db.close();
    }

    /**
     * An import deletes and adds restaurants in one transaction on ffs.db. endTransaction keeps
     * the changes only after setTransactionSuccessful, and otherwise rolls them back.
     */
    public void beginTransaction() {
        // begin, setTransactionSuccessful and end must run on the same thread in that order, with
        // end in a finally block so that a failure rolls back.
        db.getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        db.getWritableDatabase().endTransaction();
    }

    public void delete() {
        // Deletes through DbUtility, the same code the newer main screen uses.
        new DbUtility(db).deleteAllRestaurants();
    }

    public void add(Restaurant r) {
        try {
            // Inserting a restaurantId that already exists throws SQLException, which is printed;
            // the method still returns normally, so the caller is not told the row was skipped.
            db.getRestaurantDao().create(r);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Restaurant> getAll() {
        ArrayList<Restaurant> lists = new ArrayList<>();
        List<Restaurant> all = new DbUtility(db).getAllRestaurants();
        // Guards against DbUtility returning null, so callers always get a list.
        if (all != null) {
            lists.addAll(all);
        }
        return lists;
    }

    public ArrayList<Restaurant> getByRestaurantId(String resId) {
        ArrayList<Restaurant> lists = new ArrayList<>();
        try {
            // restaurantId is the primary key, so the list holds at most one restaurant;
            // MyNotificationAdapter reads it with get(0).
            lists.addAll(db.getRestaurantDao().queryForEq("restaurantId", resId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * 0 when no restaurant has this id.
     */
    public int getDisplayOrder(String resId) {
        Restaurant r = new DbUtility(db).getRestaurantById(resId);
        // Example: an unknown id gives 0, the same value as a restaurant whose displayOrder really
        // is 0, so callers cannot tell the two apart.
        return r == null ? 0 : r.getDisplayOrder();
    }
}
