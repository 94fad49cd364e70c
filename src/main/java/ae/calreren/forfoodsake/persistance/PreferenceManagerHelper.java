/*
 * Every instance opens the same private preferences file through the application context, so all
 * instances see the same values and none keeps an activity alive. Each put commits synchronously
 * before it returns. Ints default to 0, and strings default to an empty string.
 */
package ae.calreren.forfoodsake.persistance;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over the app's shared preferences. getBoolean(key) defaults to true, so a flag
 * such as PMHisFirstTime reads true until something stores false.
 */
public class PreferenceManagerHelper {

	private static final String PREFS_NAME = "ffs_prefs";

	private SharedPreferences prefs;

	public PreferenceManagerHelper(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns a new wrapper on every call, not one shared instance; all wrappers read the same
	 * file.
	 */
	public static PreferenceManagerHelper getInstance(Context context) {
		return new PreferenceManagerHelper(context);
	}

	public void put(String key, boolean value) {
		// commit writes on the calling thread and blocks until the write has finished.
		prefs.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void put(String key, float value) {
		prefs.edit().putFloat(key, value).commit();
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, true);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int getInt(String key) {
		// A value of another type stored under the same key makes the typed getter throw
		// ClassCastException.
		return prefs.getInt(key, 0);
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}
}
