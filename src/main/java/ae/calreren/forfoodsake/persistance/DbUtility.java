/*
 * Wraps the ORMLite DAOs that Db exposes for restaurants, menu items, delivery points, orders,
 * order items and notifications. Reads catch SQLException, print it and return null, so callers
 * must check for null. The three order-list reads also fill each order's items with a second query
 * on orderId. A whole restaurant set or a whole order is written inside one SQLiteDatabase
 * transaction, and the two save...InBackground methods move those writes onto an AsyncTask. They
 * share the listener, input fields and TABLE with the Task they create, so the fields must be set
 * before the Task is constructed.
 */
package ae.calreren.forfoodsake.persistance;

import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.DeliveryPoint;
import ae.calreren.forfoodsake.models.MyNotification;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.OrderItem;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurantsInfo;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class DbUtility {
    /**
     * These codes are compared against TABLE in Task.doInBackground, where only RESTAURANT_INFO
     * and ORDER select a save.
     */
    private final int RESTAURANT = 1;
    private final int MENU_ITEM = 2;
    private final int RESTAURANT_INFO = 3;
    private final int DELIVERY_POINTS = 4;
    private static final int ORDER=5;

    /**
     * Selects which save the background Task runs. It starts at 0, which matches no code, and is
     * set by the save...InBackground methods just before a Task is made.
     */
    private int TABLE = 0;
    private DbUtility.OnSaveCompleted listener;

    /**
     * These inputs are held in fields, and each Task copies them when it is made.
     */
    private RestaurantsInfo restaurantInfo;
    private List<DeliveryPoint> deliveryPoints;
    private List<RestaurentMenuItem> menuItems;
    private Order order;

    /**
     * Supplies every DAO and the writable database; it is set once in the constructor and never
     * replaced.
     */
    private final Db dbHelper;


    public DbUtility(Db dbHelper) {
        this.dbHelper = dbHelper;
    }

    public List<Restaurant> getAllRestaurants() {
        List<Restaurant> restaurants = null;
        try {
            // queryForAll returns every row; on SQLException this method returns null rather than
            // an empty list.
            restaurants = dbHelper.getRestaurantDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return restaurants;
    }



    public Restaurant getRestaurantByDisplayOrder(int order) {
        Restaurant restaurant=null;
        try {
            // queryForFirst gives the first row whose displayOrder equals order, or null when none
            // matches.
            restaurant = dbHelper.getRestaurantDao().queryBuilder().
                    where().eq("displayOrder", order).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return restaurant;
    }

    public Restaurant getRestaurantById(String resId) {
        Restaurant restaurant=null;
        try {
            restaurant = dbHelper.getRestaurantDao().queryBuilder().
                    where().eq("restaurantId", resId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return restaurant;
    }

    public Order getOrderById(String orderId) {
        Order order=null;
        try {
            // Orders are matched on their orderNo column; unlike getAllOrders, no item query is
            // run here.
            order = dbHelper.getOrderDao().queryBuilder().
                    where().eq("orderNo", orderId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return order;
    }


    public List<DeliveryPoint> getAllDeliveryPoints() {
        List<DeliveryPoint> deliveryPoints = null;
        try {
            deliveryPoints = dbHelper.getDPDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deliveryPoints;
    }

    public List<RestaurentMenuItem> getMenuItemsByRestaurantId(String resId) {
        List<RestaurentMenuItem> menuItems = null;
        try {
            // Menu items are linked to a restaurant only through the restaurantId string that
            // saveRestaurantsInfo writes onto each item.
            menuItems=dbHelper.getmenuItemDao().queryBuilder().
                    where().eq("restaurantId",resId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return menuItems;
    }

    public List<Order> getAllOrders() {
        List<Order> orders=null;
        try {
            orders= dbHelper.getOrderDao().queryForAll();
            // Runs one extra query per order, so 20 orders cost 21 queries in total.
            for (Order order:orders){
                List<OrderItem> itemList=getAllOrderItemsByOrderId(order.getOrderNo());
                // A null list means the item query failed, so the order keeps whatever items it
                // already had.
                if (itemList!=null){
                    order.setOrderItems(itemList);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orders;
    }

    /**
     * Current orders have a status that is neither completed nor cancelled, and getAllUsualOrders
     * selects exactly those two. Under SQL rules a null orderStatus matches neither query.
     */
    public List<Order> getAllCurrentOrders() {
        List<Order> orders=null;
        try {
            orders=dbHelper.getOrderDao().queryBuilder().where().not().
                    eq("orderStatus",Constants.orderCompleted).and().not().eq("orderStatus",Constants.orderCancelled).
                    query();
            for (Order order:orders){
                List<OrderItem> itemList=getAllOrderItemsByOrderId(order.getOrderNo());
                if (itemList!=null){
                    order.setOrderItems(itemList);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orders;
    }

    public List<Order> getAllUsualOrders() {
        List<Order> orders=null;
        try {
            // The or() joins two equality tests, so an order matches when its status equals either
            // constant; with getAllCurrentOrders this splits every non-null status between the two
            // lists.
            orders=dbHelper.getOrderDao().queryBuilder().where().
                    eq("orderStatus",Constants.orderCompleted).or().eq("orderStatus",Constants.orderCancelled).
                    query();
            for (Order order:orders){
                List<OrderItem> itemList=getAllOrderItemsByOrderId(order.getOrderNo());
                if (itemList!=null){
                    order.setOrderItems(itemList);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orders;
    }

    public List<OrderItem> getAllOrderItemsByOrderId(String orderId) {
        List<OrderItem> orderItems = null;
        try {
            // ORMLite returns an empty list when nothing matches; null comes back only on
            // SQLException.
            orderItems = dbHelper.getOrderItemDao().queryBuilder().
                    where().eq("orderId",orderId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orderItems;
    }

    public void changeOrderStatus(String orderId,int status) {
        try {
            // The UpdateBuilder sets only orderStatus on rows whose orderNo equals orderId; if
            // none match, nothing changes and no error is raised.
            UpdateBuilder<Order, String> updater = dbHelper.getOrderDao().updateBuilder();
            updater.where().eq("orderNo", orderId);
            updater.updateColumnValue("orderStatus", status);
            updater.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveNotification(MyNotification myNotification){
        try {
            // create only inserts, never updates; a clash with an existing key surfaces as an
            // SQLException and is printed.
            dbHelper.getNotificationDao().create(myNotification);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<MyNotification> getAllNotification(){
        List<MyNotification> notificationList=null;
        try {
            // Passing false to orderBy sorts by timeStamp descending, so the newest notification
            // comes first.
            notificationList=dbHelper.getNotificationDao().
                    queryBuilder().orderBy("timeStamp",false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return notificationList;
    }


    /**
     * Returns at once. The save runs on the AsyncTask thread and the listener fires on the main
     * thread afterwards. Each call's Task keeps its own listener and inputs.
     */
    public void saveRestaurantInfoInBackground(RestaurantsInfo resInfo, DbUtility.OnSaveCompleted listener){
        this.listener = listener;
        restaurantInfo = resInfo;
        TABLE = RESTAURANT_INFO;
        new DbUtility.Task().execute();
    }

    /**
     * Follows the same flow as saveRestaurantInfoInBackground: the fields are assigned first
     * because the new Task copies them in its field initialisers.
     */
    public void saveOrderInBackground(Order order, DbUtility.OnSaveCompleted listener){
        this.listener = listener;
        this.order = order;
        TABLE = ORDER;
        new DbUtility.Task().execute();
    }

    public void saveRestaurantsInfo( RestaurantsInfo restaurantsInfo) {
        // setTransactionSuccessful is reached only when every insert succeeded; on SQLException it
        // is skipped, and endTransaction in finally ends the transaction without marking it
        // successful.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            // Rows are only created here; nothing already stored is updated or removed, which
            // deleteAllRestaurantInfo does separately.
            for (Restaurant res : restaurantsInfo.getRestaurants()) {
                dbHelper.getRestaurantDao().create(res);
                for (RestaurentMenuItem item : res.getMenuItems()) {
                    // The parent's id is copied onto each item before its insert, and
                    // getMenuItemsByRestaurantId later filters on it.
                    item.setRestaurantId(res.getRestaurantId());
                    dbHelper.getmenuItemDao().create(item);
                }
            }
            for (DeliveryPoint dp : restaurantsInfo.getDeliveryPoints()) {
                dbHelper.getDPDao().create(dp);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public void saveOrder(Order order){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            dbHelper.getOrderDao().create(order);
            for (OrderItem item : order.getOrderItems()) {
                // Each item receives the order's orderNo as its orderId before insert, the link
                // that getAllOrderItemsByOrderId queries.
                item.setOrderId(order.getOrderNo());
                dbHelper.getOrderItemDao().create(item);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteAllRestaurants() {
        try {
            DeleteBuilder<Restaurant, String> delBuilder = dbHelper.getRestaurantDao().deleteBuilder();
            delBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllDeliveryPoints() {
        try {
            dbHelper.getDPDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllRestaurantInfo(){
        try {
            // The three deletes are not in a transaction: an SQLException in one skips the ones
            // after it and leaves those tables untouched.
            dbHelper.getRestaurantDao().deleteBuilder().delete();
            dbHelper.getmenuItemDao().deleteBuilder().delete();
            dbHelper.getDPDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllMenuItems() {
        try {
            dbHelper.getmenuItemDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteNotificationById(int id) {
        try {
            DeleteBuilder<MyNotification, String> delBuilder = dbHelper.getNotificationDao().deleteBuilder();
            // Only the notification whose id column equals id is removed; an unknown id deletes
            // nothing.
            delBuilder.where().eq("id",id);
            delBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback for the background saves; Task calls it after doInBackground returns, even when no
     * save code matched.
     */
    public interface OnSaveCompleted {
        void onSaveComplete();
    }

    /**
     * Inner (non-static) class. It copies TABLE, the listener and the inputs of the DbUtility that
     * made it, so a later save call cannot change them.
     */
    class Task extends AsyncTask<Void, Void, Void> {
        private final int table = TABLE;
        private final DbUtility.OnSaveCompleted taskListener = listener;
        private final RestaurantsInfo taskRestaurantInfo = restaurantInfo;
        private final Order taskOrder = order;

        @Override
        protected Void doInBackground(Void... voids) {
            // Any other table value, including the initial 0, saves nothing, yet onPostExecute
            // still calls the listener.
            if (table == RESTAURANT_INFO) {
                saveRestaurantsInfo(taskRestaurantInfo);
            }
            else if(table==ORDER){
                saveOrder(taskOrder);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null listener is allowed and simply skips the callback.
            if (taskListener != null) {
                taskListener.onSaveComplete();
            }
        }
    }
}
