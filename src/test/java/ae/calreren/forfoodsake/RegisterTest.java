/*
 * Drives MainActivity2 under Robolectric the way a user would: it fills and submits the
 * registration form and opens the profile and my bites from the menu. It then checks the requests
 * StudentService records, what the app keeps in preferences and its database, and the toasts,
 * alerts and dialogs it shows. Every test starts from Host.prepare(), and OrderTest supplies the
 * helpers that reach the home screen and pick menu items.
 */
package ae.calreren.forfoodsake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StudentService;

/** MainActivity2's registration, profile and my bites, and the start's error answers. */
@RunWith(AppTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() throws Exception {
		Host.prepare();
	}

	/**
	 * A good registration sends one register request whose studentId is the device id and whose
	 * fields come from the form, then a login with that same id. The login answer's restaurants
	 * fill both the grid and the restaurant table, and isLoginned is stored true.
	 */
	@Test
	public void registerThenHomeLoadsRestaurants() throws Exception {
		MainActivity2 a = register("0123456789");
		JSONObject student = new JSONObject(StudentService.requests("register").get(0));
		assertEquals(Host.DEVICE_ID, student.getString("studentId"));
		assertEquals("Aisha", student.getString("name"));
		// Malaysia is never picked on the form; it is the spinner's preselected value.
		assertEquals("Malaysia", student.getString("nationality"));
		assertEquals("Female", student.getString("gender"));
		assertEquals(Host.DEVICE_ID, new JSONObject(StudentService.requests("login").get(0)).getString("studentId"));
		// The grid and the table both count 11, so the grid shows one cell per stored restaurant.
		assertEquals(11, ((GridView) a.findViewById(R.id.gvRestaurants)).getCount());
		assertEquals(11, a.getDbHelper().getRestaurantDao().queryForAll().size());
		assertTrue(PreferenceManagerHelper.getInstance(a).getBoolean("isLoginned", false));
	}

	/**
	 * Checks run before anything is sent: an empty name is refused first, and once a name is
	 * given, the six digits of 123456 are refused where register()'s ten pass. No register request
	 * is received.
	 */
	@Test
	public void registrationRefusesEmptyNameAndShortMobile() {
		MainActivity2 a = Host.launch(MainActivity2.class).get();
		Host.click(a.findViewById(R.id.bt_done));
		assertEquals("Please enter name.", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_full_name)).setText("Aisha");
		((EditText) a.findViewById(R.id.et_mobile_no)).setText("123456");
		Host.click(a.findViewById(R.id.bt_done));
		assertEquals("Please enter valid mobile number.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StudentService.requests("register").size());
	}

	@Test
	public void registrationWithoutConnectionOrServiceStaysOnForm() throws Exception {
		// The active network is kept so it can be restored after the test pretends there is none.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity2 a = register("0123456789");
		assertEquals(a.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network back, stop() makes StudentService refuse connections. The second Done
		// tap resends the values register() filled in and ends in the unknown-error toast; the
		// user stays logged out and the form stays on screen.
		StudentService.stop();
		Host.click(a.findViewById(R.id.bt_done));
		assertEquals(a.getString(R.string.unknown_error_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(PreferenceManagerHelper.getInstance(a).getBoolean("isLoginned", false));
		assertTrue(a.findViewById(R.id.bt_done).isShown());
	}

	@Test
	public void homeLoadWithoutConnectionOrServiceAlertsAndCloses() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Reaching home with no network raises an alert with the no-internet message, and its
		// positive button finishes the activity.
		MainActivity2 a = OrderTest.home();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.no_internet_msg), shadowOf(alert).getMessage());
		Host.click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(a.isFinishing());
		shadowOf(cm).setActiveNetworkInfo(network);
		StudentService.stop();
		// A fresh launch is needed because the first activity is finishing; with StudentService
		// stopped, its home load ends in the unknown-error alert.
		a = Host.launch(MainActivity2.class).get();
		assertEquals(a.getString(R.string.unknown_error_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void profileShowsSavedDetailsLockedThenUpdates() throws Exception {
		// The profile shows the saved values locked, and the first Done tap only enables editing.
		// The second tap sends the changes as a second register request (index 1) with the gender
		// kept, returns to the grid and adds no login.
		MainActivity2 a = register("0123456789");
		OrderTest.menu(a, R.id.mn_my_profile);
		EditText mobile = (EditText) a.findViewById(R.id.et_mobile_no);
		assertEquals("Aisha", ((TextView) a.findViewById(R.id.et_full_name)).getText().toString());
		assertEquals("0123456789", mobile.getText().toString());
		assertTrue(((RadioButton) a.findViewById(R.id.rdFeMale)).isChecked());
		assertFalse(mobile.isEnabled());
		Host.click(a.findViewById(R.id.bt_done));
		assertTrue(mobile.isEnabled());
		mobile.setText("0199999999");
		Spinner nationality = (Spinner) a.findViewById(R.id.spNationality);
		// The position is looked up by text so the list's order doesn't matter; this raw cast is
		// why the method suppresses unchecked warnings.
		nationality.setSelection(((ArrayAdapter<String>) nationality.getAdapter()).getPosition("Indonesia"));
		Host.click(a.findViewById(R.id.bt_done));
		assertEquals("Successfully updated.", ShadowToast.getTextOfLatestToast());
		JSONObject student = new JSONObject(StudentService.requests("register").get(1));
		assertEquals("0199999999", student.getString("phone"));
		assertEquals("Indonesia", student.getString("nationality"));
		assertEquals("Female", student.getString("gender"));
		assertTrue(a.findViewById(R.id.gvRestaurants).isShown());
		assertEquals(1, StudentService.requests("login").size());
		OrderTest.menu(a, R.id.mn_my_profile);
		assertEquals("0199999999", OrderTest.text(a, R.id.et_mobile_no));
		assertEquals("Indonesia", ((Spinner) a.findViewById(R.id.spNationality)).getSelectedItem());
	}

	@Test
	public void myBitesShowsStoredPoints() {
		// The my-bites dialog puts the points on a second line after the label, and a click on the
		// view holding the text closes it.
		MainActivity2 a = OrderTest.home();
		OrderTest.menu(a, R.id.mn_my_bites);
		Dialog bites = ShadowDialog.getLatestDialog();
		TextView text = (TextView) bites.findViewById(R.id.tv_my_bites);
		assertEquals("My Bites:\n150", text.getText().toString());
		Host.click((android.view.View) text.getParent());
		assertFalse(bites.isShowing());
	}

	/** Fills the registration form as Aisha, female, with the mobile number, and taps Done. */
	private static MainActivity2 register(String mobile) {
		MainActivity2 a = Host.launch(MainActivity2.class).get();
		((EditText) a.findViewById(R.id.et_full_name)).setText("Aisha");
		((EditText) a.findViewById(R.id.et_mobile_no)).setText(mobile);
		Host.click(a.findViewById(R.id.rdFeMale));
		Host.click(a.findViewById(R.id.bt_done));
		return a;
	}
}
