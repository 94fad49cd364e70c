/*
 * ORMLite open helper for ffs.db, which stores restaurants, menu items, delivery points, orders,
 * order items and notifications. Tables are built from the annotated model classes. When the
 * version number rises, all tables are dropped and rebuilt, so stored rows are lost. DAOs are made
 * on first request and cached until close() clears them, and a getter returns null if making its
 * DAO fails.
 */
package ae.calreren.forfoodsake.persistance;

import ae.calreren.forfoodsake.models.DeliveryPoint;
import ae.calreren.forfoodsake.models.MyNotification;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.OrderItem;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class Db extends OrmLiteSqliteOpenHelper {

	// name of the database file
	private static final String DATABASE_NAME = "ffs.db";

	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 10;
	/**
	 * Cached DAOs, null until their getter first runs, and set back to null by close().
	 */
	private Dao<Restaurant, String> restaurantDao;
	private Dao<RestaurentMenuItem, String> menuItemDao;
	private Dao<DeliveryPoint, String> dpDao;
	private Dao<Order, String> orderDao;
	private Dao<OrderItem, String> orderItemDao;
	private Dao<MyNotification, String> notificationDao;
	

	public Db(Context context) {
		// A null cursor factory means SQLite's default cursors are used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// A failure is rethrown as an unchecked exception, so opening the database fails instead
		// of going on with missing tables.
		try {
			TableUtils.createTable(connectionSource, Restaurant.class);
			TableUtils.createTable(connectionSource, RestaurentMenuItem.class);
			TableUtils.createTable(connectionSource, DeliveryPoint.class);
			TableUtils.createTable(connectionSource, Order.class);
			TableUtils.createTable(connectionSource, OrderItem.class);
			TableUtils.createTable(connectionSource, MyNotification.class);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. All tables are dropped and created again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVer, int newVer) {
		try {
			// The true argument makes dropTable ignore errors such as a table that does not exist
			// yet.
			TableUtils.dropTable(connectionSource, Restaurant.class, true);
			TableUtils.dropTable(connectionSource, RestaurentMenuItem.class,
					true);
			TableUtils.dropTable(connectionSource, DeliveryPoint.class, true);
			TableUtils.dropTable(connectionSource, Order.class, true);
			TableUtils.dropTable(connectionSource, OrderItem.class, true);
			TableUtils.dropTable(connectionSource, MyNotification.class, true);
			
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		// The schema is rebuilt only after every drop has succeeded; a failed drop throws before
		// this point.
		onCreate(db, connectionSource);
	}

	@Override
	public void close() {
		// Clears the caches first, so DAOs tied to the closed connection are not reused; the next
		// getter call builds new ones.
		restaurantDao = null;
		menuItemDao = null;
		dpDao = null;
		orderDao = null;
		orderItemDao = null;
		notificationDao = null;
		super.close();
	}

	public Dao<Restaurant, String> getRestaurantDao() {
		// The first call builds the DAO through getDao, and later calls return the cached one. On
		// SQLException the field stays null, null is returned, and the next call tries again. The
		// other getters below follow the same pattern.
		if (restaurantDao == null) {
			try {
				restaurantDao = getDao(Restaurant.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return restaurantDao;
	}

	public Dao<RestaurentMenuItem, String> getmenuItemDao() {
		if (menuItemDao == null) {
			try {
				menuItemDao = getDao(RestaurentMenuItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return menuItemDao;
	}

	public Dao<DeliveryPoint, String> getDPDao() {
		if (dpDao == null) {
			try {
				dpDao = getDao(DeliveryPoint.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return dpDao;
	}

	public Dao<Order, String> getOrderDao() {
		if (orderDao == null) {
			try {
				orderDao = getDao(Order.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return orderDao;
	}

	public Dao<OrderItem, String> getOrderItemDao() {
		if (orderItemDao == null) {
			try {
				orderItemDao = getDao(OrderItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return orderItemDao;
	}
	public Dao<MyNotification, String> getNotificationDao() {
		if (notificationDao == null) {
			try {
				notificationDao = getDao(MyNotification.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return notificationDao;
	}
	
}
