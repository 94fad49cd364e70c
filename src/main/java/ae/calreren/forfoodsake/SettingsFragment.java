/*
 * Shows a profile form (name, mobile number, gender, nationality) and registers the device with a
 * server. While the "PMHisFirstTime" preference is true, the fields are editable and navigation is
 * locked. Saving first initialises Parse and then posts "register". If that reply has no "name", a
 * "login" request follows. The reply that carries data goes to AsyncDb, which replaces the stored
 * restaurants, menu items and delivery points and saves the game settings and profile to
 * preferences. On later visits the fields stay read-only until Edit is pressed, and Update
 * re-registers and writes the profile to preferences directly.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.listeners.OnWebServiceCompleted;
import ae.calreren.forfoodsake.models.DeliveryPoint;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;
import ae.calreren.forfoodsake.parse.ParseStarterProjectActivity;
import ae.calreren.forfoodsake.persistance.DPDataSource;
import ae.calreren.forfoodsake.persistance.DbHelper;
import ae.calreren.forfoodsake.persistance.MenuItemDataSource;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.persistance.RestaurantDataSource;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.utils.FragmentHelper;
import ae.calreren.forfoodsake.utils.Utility;
import ae.calreren.forfoodsake.webservices.WebServiceHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment {
	private PreferenceManagerHelper pm;
	private Button btDone;
	private EditText etName;
	private EditText etMobNo;
	private Context context;
	private View rootView;
	/**
	 * Captured from the form in registerToserver and later written to preferences, either by the
	 * register callback or by AsyncDb.
	 */
	private String name;
	private String mobNo;
	private String nationality;
	private RadioButton rdMale;
	private RadioButton rdFemale;
	private RadioGroup rgGender;
	/**
	 * Kept in step with the radio group by the listener in addListeners.
	 */
	protected String gender = "Male";
	private Spinner spCountries;
	private ArrayList<String> nations;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings, container,
				false);
		this.rootView = rootView;
		context = getActivity();
		pm = PreferenceManagerHelper.getInstance(context);
		initViews(rootView);
		// Listeners are attached before setValues, so checking a radio button there already
		// updates gender through the group listener.
		addListeners();
		// Must run before setValues, which looks up the stored nationality in nations.
		populateSpinner();
		setValues();
		// Once the first-time flag is false, the form opens read-only; on first run, navigation is
		// switched off and the play-game icon is hidden until registration.
		if (!pm.getBoolean("PMHisFirstTime"))
			disableFields();
		else{
			FragmentHelper.navigatable=false;
			MainActivity.ivPlayGame.setVisibility(View.GONE);
		}
			

		return rootView;
	}

	/**
	 * Loads the saved profile into the form. The number is stored with a "mobno" suffix, so
	 * "0501234567mobno" is shown as "0501234567".
	 */
	private void setValues() {
		String mobN =""+ pm.getString("PMHstudNo");
		if(!mobN.equals(""))
		{
			mobN=mobN.replace("mobno", "");
		}
		String nationality = pm.getString("PMHstudNationality");
		String gender = pm.getString("PMHstudGender");
		int index = nations.indexOf(nationality);
		// A nationality that is not in the list falls back to the "Malaysia" entry.
		if (index < 0)
			index = nations.indexOf("Malaysia");
		if (gender.equals(""))
			gender = "Male";
		etName.setText(pm.getString("PMHstName"));
		etMobNo.setText(mobN);
		if (gender.equalsIgnoreCase("male"))
			rdMale.setChecked(true);
		else
			rdFemale.setChecked(true);

		spCountries.setSelection(index);

	}

	private void populateSpinner() {
		nations = new ArrayList<String>();
		nations.addAll(Arrays.asList(Utility.getAllCountryNames(context)));
		spCountries.setAdapter(new ArrayAdapter(getActivity(),
				android.R.layout.simple_list_item_1, nations));
	}

	private void initViews(View rootView) {
		btDone = (Button) rootView.findViewById(R.id.bt_done);
		etName = (EditText) rootView.findViewById(R.id.et_full_name);
		etMobNo = (EditText) rootView.findViewById(R.id.et_mobile_no);
		rgGender = (RadioGroup) rootView.findViewById(R.id.rgGender);
		rdMale = (RadioButton) rootView.findViewById(R.id.rdMale);
		rdFemale = (RadioButton) rootView.findViewById(R.id.rdFeMale);
		spCountries = (Spinner) rootView.findViewById(R.id.spNationality);

	}

	/**
	 * The button's "Edit" label is what the click handler uses to recognise read-only mode.
	 */
	private void disableFields() {
		btDone.setText("Edit");
		etName.setEnabled(false);
		etMobNo.setEnabled(false);
		rdMale.setEnabled(false);
		rdFemale.setEnabled(false);
		etName.setEnabled(false);
		spCountries.setEnabled(false);
	}

	/**
	 * The "Update" label makes the next click validate and save.
	 */
	private void enableFields() {
		btDone.setText("Update");
		etName.setEnabled(true);
		etMobNo.setEnabled(true);
		rdMale.setEnabled(true);
		rdFemale.setEnabled(true);
		etName.setEnabled(true);
		spCountries.setEnabled(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		super.onActivityCreated(savedInstanceState);
	}

	private void addListeners() {
		btDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button text decides the mode: "Edit" unlocks the fields, and any other label
				// validates and saves.
				if (((Button) arg0).getText().toString()
						.equalsIgnoreCase("edit")) {
					enableFields();
					etName.requestFocus();
				} else {
					if (etName.getText().toString().equals(""))
						Toast.makeText(getActivity(),
								"Please enter name.", Toast.LENGTH_SHORT).show();
					else if (etMobNo.getText().toString().length() < 7||etMobNo.getText().toString().equals("")){
						Toast.makeText(getActivity(),
								"Please enter valid mobile number.", Toast.LENGTH_SHORT)
								.show();
					}
						
					else
						save();
					// Runs after each non-Edit click, whether or not validation passed.
					hideKeyBoard();
				}
			}
		});
		spCountries.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				hideKeyBoard();
				// Returning false lets the spinner still handle the touch and open its list.
				return false;
			}
		});
		rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rdMale)
					gender = "Male";
				else
					gender = "Female";
			}
		});
	}

	protected void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

	}

	/**
	 * On first run, Parse is initialised and registration must report success before the server
	 * call; no internet or an error closes the activity instead.
	 */
	protected void save() {
		if (pm.getBoolean("PMHisFirstTime")) {
			ParseStarterProjectActivity ps = new ParseStarterProjectActivity(context);
			ps.initParse();
			ps.setOnRegisterCompletedListener(new ParseStarterProjectActivity.onRegisterCompletedListener() {
				
				@Override
				public void onRegisterCompleted(int status) {
					if(status==Constants.noInternet){
						Toast.makeText(context,"Please connect to internet",Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}else if(status==Constants.error){
						Toast.makeText(context,"Unknown error occured,please try again after sometime.",Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}else{
						registerToserver();
					}
				}
			});
		} else {
			registerToserver();
		}
	}

	protected void registerToserver() {
		// Navigation is unlocked as soon as the request is built, before any reply arrives.
		FragmentHelper.navigatable=true;
		JSONObject jo = new JSONObject();
		// The device id is sent as studentId, the same key getDetails uses for login.
		String studentId = Datas.getDeviceId(context);
		try {
			name = etName.getText().toString();
			mobNo = etMobNo.getText().toString();
			// String concatenation turns a null selection into the text "null" rather than
			// throwing.
			nationality = "" + spCountries.getSelectedItem();
			Log.d("NAT", nationality);
			Log.d("gend", gender);
			jo.put("name", name);
			jo.put("phone", mobNo);
			jo.put("nationality", nationality);
			jo.put("gender", gender);
			jo.put("studentId", studentId);
			Log.d("JSON", jo.toString());
			WebServiceHelper ws = new WebServiceHelper(getActivity(),
					"register", jo, true);
			ws.setOnWebServiceCompletedListener(new OnWebServiceCompleted() {
				
				@Override
				public void WebServiceCompleted(JSONObject jo) {
					try {
						// Only result 200 is acted on; any other value is silently ignored. isNull
						// is true when "name" is absent or JSON null.
						if (jo.getInt("result") == 200) {
							if (jo.isNull("name")) {
								if(pm.getBoolean("PMHisFirstTime"))
									getDetails();
								else{
									Toast.makeText(getActivity(),
											"Succesfully updated.",
											Toast.LENGTH_SHORT).show();
									pm.put("PMHstName", ""+name);
									// The "mobno" suffix is stripped again by setValues.
									pm.put("PMHstudNo", mobNo+"mobno");
									pm.put("PMHstudNationality", nationality);
									pm.put("PMHstudGender", gender);
								}
							} else
								insertIntoDb(jo);
						}

					} catch (JSONException e) {
						Toast.makeText(
								context,
								"Un expected error occured,Please try again later",
								Toast.LENGTH_SHORT).show();
						// A reply missing "result" closes the hosting activity.
						getActivity().finish();
						e.printStackTrace();
					}
				}
			});
			ws.execute((Void[]) null);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends "login" with the device id and passes the whole reply to insertIntoDb without checking
	 * a result code.
	 */
	protected void getDetails() {
		String deviceId = Datas.getDeviceId(context);
		JSONObject jo = new JSONObject();
		try {
			jo.put("studentId", deviceId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		WebServiceHelper ws = new WebServiceHelper(context, "login", jo, true);
		ws.setOnWebServiceCompletedListener(new OnWebServiceCompleted() {

			@Override
			public void WebServiceCompleted(JSONObject jo) {
				try {
					insertIntoDb(jo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		ws.execute((Void[]) null);
	}

	protected void insertIntoDb(JSONObject jo) throws JSONException {
		new AsyncDb(getActivity()).execute(jo);
	}

	/**
	 * Replaces the local data off the UI thread behind a non-cancellable dialog. isError is set in
	 * doInBackground and read in onPostExecute, which runs on the UI thread afterwards.
	 */
	class AsyncDb extends AsyncTask<JSONObject, Void, Void> {
		private ProgressDialog p;
		boolean isError = false;
		private Context con;

		public AsyncDb(Context con) {
			this.con = con;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			p = new ProgressDialog(con);
			p.setMessage("Initializing..");
			p.setCancelable(false);
			p.show();
		}

		@Override
		protected Void doInBackground(JSONObject... params) {
			MenuItemDataSource ms = new MenuItemDataSource(getActivity());
			DPDataSource dps = new DPDataSource(getActivity());
			RestaurantDataSource ds = new RestaurantDataSource(getActivity());
			// The deletes and inserts share one transaction on the DbHelper database and one on
			// ffs.db for the restaurants. Both are marked successful only after every field,
			// including the four game settings, has parsed; otherwise the stored rows stay.
			DbHelper.getInstance(con).getWritableDatabase()
					.beginTransaction();
			ds.beginTransaction();
			ms.delete();
			dps.delete();
			ds.delete();
			try {
				JSONObject jo = params[0];
				JSONArray jArray = jo.getJSONArray("restaurantInfo");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					Restaurant res = new Restaurant();
					// The restaurant id is copied into each menu item so the items link to their
					// restaurant.
					String resId = jObject.getString("restaurantId");
					res.setRestaurantId(resId);
					res.setDisplayOrder(jObject.getInt("displayOrder"));
					res.setRestaurantName(jObject.getString("restaurantName"));
					res.setStatus(jObject.getInt("status"));
					ds.add(res);
					JSONArray ja = jObject.getJSONArray("menu");
					for (int j = 0; j < ja.length(); j++) {
						RestaurentMenuItem mi = new RestaurentMenuItem();
						JSONObject jObject2 = ja.getJSONObject(j);
						mi.setItemId(jObject2.getString("itemId"));
						mi.setItemName(jObject2.getString("name"));
						mi.setType(jObject2.getString("itemType"));
						mi.setItemCost(jObject2.getDouble("cost"));
						mi.setStatus(jObject2.getInt("status"));
						mi.setRestaurantId(resId);
						ms.add(mi);
					}
				}
				JSONArray ja2 = jo.getJSONArray("deliveryPoints");
				for (int k = 0; k < ja2.length(); k++) {
					JSONObject jObject = ja2.getJSONObject(k);
					DeliveryPoint dp = new DeliveryPoint();
					dp.setId(jObject.getString("locationId"));
					dp.setName(jObject.getString("locationName"));
					dps.add(dp);
				}
				int bitePoints = jo.getInt("bitepoint");
				int bitePointsPerGame = jo.getInt("bitePointsPerGame");
				int ringerTime = jo.getInt("ringerTime");
				float gameAmount = (float) jo.getDouble("gameAmount");
				DbHelper.getInstance(con).getWritableDatabase()
						.setTransactionSuccessful();
				ds.setTransactionSuccessful();
				// Preferences are written only after everything has parsed. Clearing
				// PMHisFirstTime makes the form open read-only and makes later saves skip Parse.
				pm.put("PMHbitePoints", bitePoints);
				pm.put("PMHbitesPerGame", bitePointsPerGame);
				pm.put("PMHringerTime", ringerTime);
				pm.put("PMHgameAmount", gameAmount);
				pm.put("PMHisFirstTime", false);
				pm.put("PMHstName", name);
				pm.put("PMHstudNo", mobNo+"mobno");
				pm.put("PMHstudNationality", nationality);
				pm.put("PMHstudGender", gender);
				
			} catch (JSONException e) {
				isError = true;
				e.printStackTrace();
			} finally {
				// endTransaction commits only what was marked successful and otherwise rolls back,
				// including the earlier deletes; it runs in finally so the data sources are closed
				// on both paths.
				DbHelper.getInstance(con).getWritableDatabase().endTransaction();
				ds.endTransaction();
				dps.close();
				ds.close();
				ms.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the outcome is handled, so it closes on error too.
			p.dismiss();
			if(isError){
				Toast.makeText(context,
						"Un expected error occured,Please try again later",
						Toast.LENGTH_SHORT).show();
			}
			else
			FragmentHelper.showFragment(getActivity(), FragmentHelper.HomeFragment);
		}

	}

	

}
