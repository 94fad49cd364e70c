/*
 * Plain SQLiteOpenHelper for foodsake3.db, shared as a single instance created by getInstance. It
 * builds tables for restaurants, menu items, order history, order history items, delivery points
 * and notifications from string constants. It also adds a trigger that trims order history on
 * insert. The column constants are public so queries elsewhere can use them. On any version change
 * all tables are dropped and rebuilt, so stored data is lost.
 */
package ae.calreren.forfoodsake.persistance;

import ae.calreren.forfoodsake.common.Constants;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

	static final String DB_NAME = "foodsake3.db";
	static final int DB_VERSION = 13;
	public static final String TABLE_RESTAURANTS = "tblResturant";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_IDS = "ids";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_RESTAURANT_NAME = "restaurantName";
	public static final String COLUMN_LOGO = "logo";
	public static final String COLUMN_DISPLAY_ORDER = "displayOrder";
	public static final String TABLE_MENU_ITEMS = "tblMenuItems";
	public static final String COLUMN_DP_NAME = "COLUMN_DP_NAME";
	public static final String TABLE_DP = "tblDp";
	public static final String COLUMN_ITEM_NAME = "itemName";
	public static final String COLUMN_ITEM_COUNT = "count";
	public static final String COLUMN_ITEM_STATUS = "status";
	public static final String COLUMN_ITEM_COST = "itemCost";
	public static final String COLUMN_GAME_COST = "gameCost";
	public static final String COLUMN_ITEM_CHILLY = "chillyFactor";
	public static final String COLUMN_RESTAURANT_ID = "restaurantId";
	public static final String COLUMN_BITES_GAINED = "bitesGained";
	public static final String COLUMN_BITES_REDEEMED = "bitesRedeemed";
	public static final String COLUMN_ORDER_COST = "total";
	public static final String COLUMN_ORDER_STATUS = "orderStatus";
	public static final String COLUMN_ORDER_DATE = "orderDate";
	public static final String COLUMN_ORDER_ID = "orderId";
	public static final String COLUMN_ITEM_TYPE = "type";
	public static final String TABLE_ORDER_HISTORY = "tblOrderHistory";
	public static final String TABLE_ORDER_HISTORY_ITEMS = "tblOrderHistoryItems";
	public static final String TABLE_NOTIFICATION = "tblNotification";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_DATE = "cdate";

	/**
	 * The one shared instance, created on the first getInstance call.
	 */
	private static DbHelper dbHelper = null;

	final static String CREATE_TABLE_RESTAURANTS = "CREATE TABLE "
			+ TABLE_RESTAURANTS + " (" + COLUMN_ID + " VARCHAR(20) PRIMARY KEY,"
			+ COLUMN_DISPLAY_ORDER + " INTEGER," + COLUMN_STATUS
			+ " INTEGER," + COLUMN_RESTAURANT_NAME + " VARCHAR(75))";

	/**
	 * Menu items are keyed by item id and restaurant id together, so the same item id can appear
	 * under different restaurants.
	 */
	final static String CREATE_TABLE_MENU_ITEMS = "CREATE TABLE "
			+ TABLE_MENU_ITEMS + " (" + COLUMN_ID + " VARCHAR(20) NOT NULL,"
			+ COLUMN_ITEM_NAME + " VARCHAR(40)," + COLUMN_ITEM_COST + " REAL,"
			+ COLUMN_ITEM_CHILLY + " INTEGER," + COLUMN_RESTAURANT_ID
			+ " VARCHAR(20)," + COLUMN_ITEM_COUNT + " INTEGER,"
			+ COLUMN_ITEM_STATUS + " INTEGER," + COLUMN_ITEM_TYPE
			+ " VARCHAR(10)," + "PRIMARY KEY(" + COLUMN_ID + ","
			+ COLUMN_RESTAURANT_ID + "))";

	/**
	 * Order history has no primary key, so id must be present but may repeat.
	 */
	final static String CREATE_TABLE_ORDER_HISTORY = "CREATE TABLE "
			+ TABLE_ORDER_HISTORY + " (" + COLUMN_ID + " VARCHAR(20) NOT NULL,"
			+ COLUMN_BITES_GAINED + " INTEGER," + COLUMN_BITES_REDEEMED
			+ " INTEGER," + COLUMN_ORDER_COST + " REAL," + COLUMN_GAME_COST
			+ " REAL," + COLUMN_ORDER_DATE + " VARCHAR(100),"
			+ COLUMN_RESTAURANT_ID + " VARCHAR(20)," + COLUMN_ORDER_STATUS
			+ " INTEGER" + ")";

	/**
	 * History items point to their order through orderId, with no foreign key constraint.
	 */
	final static String CREATE_TABLE_HISTORY_ITEMS = "CREATE TABLE "
			+ TABLE_ORDER_HISTORY_ITEMS + " (" + COLUMN_IDS + " VARCHAR(20),"
			+ COLUMN_ITEM_NAME + " VARCHAR(40)," + COLUMN_ITEM_COST + " REAL,"
			+ COLUMN_RESTAURANT_ID + " VARCHAR(20)," + COLUMN_ITEM_COUNT
			+ " INTEGER," + COLUMN_ORDER_ID + " VARCHAR(20)" + ")";

	final static String CREATE_TABLE_DP = "CREATE TABLE " + TABLE_DP + " ("
			+ COLUMN_ID + " VARCHAR(20) PRIMARY KEY," + COLUMN_DP_NAME
			+ " VARCHAR(20))";
	/**
	 * The title column is the autoincrementing integer primary key, so each inserted notification
	 * gets a new key.
	 */
	final static String CREATE_TABLE_NOTIFICATION = "CREATE TABLE "
			+ TABLE_NOTIFICATION + " (" + COLUMN_TITLE + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_CONTENT + " VARCHAR(255)," + COLUMN_RESTAURANT_ID
			+ " VARCHAR(20)," + COLUMN_LOGO + " INTEGER," + COLUMN_DATE
			+ " DATETIME)";

	/**
	 * With no timing keyword, SQLite runs this trigger before each insert into order history, so
	 * the count covers rows already stored. Once 10 or more rows have status
	 * Constants.orderCompleted, the next insert deletes the row with the lowest orderDate,
	 * whatever its status. orderDate is text, so lowest means first in string order. Example: with
	 * 10 completed rows stored, the 11th insert removes the earliest-dated row. Any other rows
	 * that share its id are removed too.
	 */
	public static final String TRIGGER_ORDER_HISTORY_COUNT = "CREATE TRIGGER "
			+ "delete_till_10 INSERT ON "
			+ TABLE_ORDER_HISTORY
			+ " WHEN (select count(*) from "
			+ TABLE_ORDER_HISTORY
			+ " WHERE "
			+ COLUMN_ORDER_STATUS
			+ "="
			+ Constants.orderCompleted
			+ ")>9 BEGIN DELETE FROM "
			+ TABLE_ORDER_HISTORY
			+ " WHERE "
			+ TABLE_ORDER_HISTORY
			+ "."
			+ COLUMN_ID
			+ " IN "
			+ " (SELECT "
			+ TABLE_ORDER_HISTORY
			+ "."
			+ COLUMN_ID
			+ " FROM "
			+ TABLE_ORDER_HISTORY
			+ " ORDER BY "
			+ COLUMN_ORDER_DATE + " " + "limit \"1\" " + ");END;";

	/**
	 * Private, so instances can only come from getInstance.
	 */
	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("TABLE", CREATE_TABLE_ORDER_HISTORY);
		db.execSQL(CREATE_TABLE_MENU_ITEMS);
		db.execSQL(CREATE_TABLE_RESTAURANTS);
		db.execSQL(CREATE_TABLE_ORDER_HISTORY);
		db.execSQL(CREATE_TABLE_HISTORY_ITEMS);
		db.execSQL(CREATE_TABLE_DP);
		db.execSQL(CREATE_TABLE_NOTIFICATION);
		// The trigger is created last because it refers to the order history table.
		db.execSQL(TRIGGER_ORDER_HISTORY_COUNT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping order history also drops its trigger, so onCreate can create the trigger again
		// without a name clash.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MENU_ITEMS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESTAURANTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER_HISTORY_ITEMS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DP);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
		onCreate(db);
	}

	/**
	 * The first caller's context is kept; contexts passed in later calls are ignored.
	 */
	public static DbHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbHelper(context);
		}
		return dbHelper;
	}
}
