/*
 * Sets up the device and process state every Robolectric test here relies on, and holds the
 * driving steps the tests share. prepare must run before any activity starts. It starts and resets
 * StudentService, grants phone-state access with a fixed device id, makes AsyncTasks run in place,
 * and puts the app's statics back to their start values. launch and click end by idling the main
 * looper, so queued work is done before the caller asserts. texts reads what a user sees by
 * walking a view tree, and screen prints those texts next to a PNG of the window.
 */
package ae.calreren.forfoodsake;

import static org.robolectric.Shadows.shadowOf;

import ae.calreren.forfoodsake.persistance.DbHelper;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.utils.FragmentHelper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.StudentService;

/**
 * What Android and the device do for a run: the device id, the web service stand-in, AsyncTasks run
 * in place, a fresh process, a launcher start, the main looper idled, the texts on screen and a
 * screenshot.
 */
public class Host {

	/**
	 * The device id the app reads from TelephonyManager. Tests expect it as studentId in the app's
	 * requests.
	 */
	public static final String DEVICE_ID = "356938035643809";

	public static void prepare() throws Exception {
		StudentService.start();
		// Reset on every run so each test counts StudentService's recorded requests from zero.
		StudentService.reset();
		Application app = RuntimeEnvironment.getApplication();
		// Reading the device id needs READ_PHONE_STATE, so it is granted before the app starts.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		// Runnable::run runs each AsyncTask's work on the calling thread at execute time, so a
		// request's reply is ready once the looper is idled. rewardsReplyAfterLeavingIsDropped
		// replaces this with a queue to hold the work back.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		freshProcess(app);
	}

	/**
	 * What a new process of the app has and Robolectric's reused sandbox lacks: the app's statics at
	 * their start values, no ORMLite helper or DbHelper left open on an earlier test's database, and
	 * framework drawable classes that appcompat's TintResources can load: it looks them up through
	 * the JVM's system class loader (a device's holds the framework), so one ProgressBar built
	 * through the application's resources first leaves the sandbox's classes in DrawableInflater's
	 * cache by name, which the ProgressDialogs of an ActionBarActivity need.
	 */
	private static void freshProcess(Application app) throws Exception {
		// Tests change these statics, for example wheelOfFortune sets PLAY_TYPE, so without this
		// reset one test's page state would carry into the next.
		FragmentHelper.navigatable = true;
		FragmentHelper.currFragmentId = 0;
		FragmentHelper.prevFragmentId = -1;
		FragmentHelper.isFirstTime = true;
		FragmentHelper.showTryme = false;
		WheelOfFortuneFragment.PLAY_TYPE = WheelOfFortuneFragment.PLAY_TYPE_BITES;
		OrderHistoryDetailsFragment.isDelayed = false;
		Datas.fragmentToShow = FragmentHelper.HomeFragment;
		// Dropping ORMLite's shared helper and DbHelper's private static instance makes the next
		// lookup open a helper on this test's database.
		OpenHelperManager.setHelper(null);
		Field db = DbHelper.class.getDeclaredField("dbHelper");
		db.setAccessible(true);
		db.set(null, null);
		new ProgressBar(app);
	}

	/**
	 * Starts the activity from a MAIN/LAUNCHER intent, as the launcher would. setup() runs create,
	 * start, resume and visible, and idle() then runs what those steps posted.
	 */
	public static <T extends Activity> ActivityController<T> launch(Class<T> cls) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), cls);
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller;
	}

	public static void idle() {
		// Runs only the main-looper tasks that are due now without moving the clock, so delayed
		// work needs idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View v) {
		v.performClick();
		idle();
	}

	/**
	 * Depth first, in child order. isShown also checks ancestors, so text under a hidden parent is
	 * skipped, and empty texts are dropped. Buttons and EditTexts are TextViews, so their text is
	 * included.
	 */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0)
			texts.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
		return texts;
	}

	/** Prints the texts on screen and writes target/screens/NAME.png. */
	public static void screen(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println(name + ": " + texts(decor));
		// The decor must already be laid out, because createBitmap rejects a width or height of
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// mkdirs creates target/screens on first use. Its result is ignored because the folder may
		// already exist.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A push as Parse delivers it: the com.parse.Data extra is {"data": "<data>"}. */
	public static Intent push(String data) throws Exception {
		// data is stored as a string value, so a JSON push body ends up escaped inside the outer
		// JSON object.
		return new Intent().putExtra("com.parse.Data", new org.json.JSONObject().put("data", data).toString());
	}
}
