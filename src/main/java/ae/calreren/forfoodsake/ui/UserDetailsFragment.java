/*
 * Shows a form for the user's name, mobile number, gender and nationality, in one of two modes
 * picked by an int argument. Registration mode starts with empty fields and hides the action menus
 * and drawer. Edit mode fills the fields from preferences and keeps them disabled until Done is
 * tapped once. Submitting validates the fields and sends an init request. Once connected, it then
 * sends the registration or update request, whatever the init result was. When that succeeds it
 * sets the logged-in flag, writes the details to preferences and goes to the home screen.
 */
package ae.calreren.forfoodsake.ui;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.models.request.LoginRequest;
import ae.calreren.forfoodsake.models.response.BaseResponse;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.utils.Utility;
import ae.calreren.forfoodsake.webservices.RequestListener;
import ae.calreren.forfoodsake.webservices.request.ParseInitRequest;
import ae.calreren.forfoodsake.webservices.request.RegisterUpdateRequest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

public class UserDetailsFragment extends BaseFragment {

	/**
	 * Argument key for the mode; onCreateView and the Done button read it, and the success handler
	 * checks it for DISPLAY_EDIT.
	 */
	public static final String DISPLAY_TYPE = "DisplayMode";

	// show saved/last details.
	public static final int DISPLAY_EDIT = 0;

	// show empty fields.
	public static final int DISPLAY_REGISTRATION = 1;

	private EditText etName;
	private EditText etMobNo;
	private Button btDone;
	private Spinner spCountries;
	private RadioButton rdMale;
	private RadioButton rdFemale;
	/**
	 * Country names backing the spinner; positions are found with indexOf on this list.
	 */
	private ArrayList<String> nations;
	private String name;
	protected String gender = "Male";
	private String nationality;
	private String mobNo;
	private PreferenceManagerHelper prefHelper;
	private String studName;
	private String studNationality;
	/**
	 * Starts as "Male", then changes through the radio group listener or is loaded from
	 * preferences in edit mode.
	 */
	private String studGender = "Male";
	private String studMobNo;
	private RadioGroup rgGender;
	private FragmentNavigationHelper navHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflateView(inflater, R.layout.fragment_settings, container,
				false);

		navHelper = new FragmentNavigationHelper(mContext);

		prefHelper = PreferenceManagerHelper.getInstance(mContext);

		initViews(v);
		populateSpinner(spCountries);

		addListeners();

		// Any mode value other than DISPLAY_REGISTRATION takes the edit branch.
		if (getExtraInt(DISPLAY_TYPE) == DISPLAY_REGISTRATION) {
			
			hideActionMenus(true);
			disableDrawer(true);
			
		} else {
			
			// Disabling also sets the button label to "Edit", which the Done listener reads as the
			// current state.
			setFieldsEnabled(false);
			updateViews();
		}

		return v;
	}

	private void initViews(View rootView)
	{
		btDone = (Button) rootView.findViewById(R.id.bt_done);
		etName = (EditText) rootView.findViewById(R.id.et_full_name);

		etMobNo = (EditText) rootView.findViewById(R.id.et_mobile_no);

		rgGender = (RadioGroup) rootView.findViewById(R.id.rgGender);

		rdMale = (RadioButton) rootView.findViewById(R.id.rdMale);

		rdFemale = (RadioButton) rootView.findViewById(R.id.rdFeMale);

		spCountries = (Spinner) rootView.findViewById(R.id.spNationality);
	}
	private void addListeners()
	{
		btDone.setOnClickListener(btDoneClickListener);
		spCountries.setOnTouchListener(spCountriesTouchListener);
		rgGender.setOnCheckedChangeListener(rgGenderCheckedChangeListener);
	}

	private void updateViews()
	{
		String nationality = prefHelper
				.getString("PMHstudNationality");
		int index = nations.indexOf(nationality);

		// Falls back to Malaysia when the stored nationality is not in the list; if that is
		// missing too, index stays -1.
		if (index < 0) {
			index = nations.indexOf("Malaysia");
		}
		studGender = prefHelper
				.getString("PMHstudGender");
		studName = prefHelper
				.getString("PMHstName");
		studMobNo = prefHelper
				.getString("PMHstudNo");

		// Any stored value except "female" in any case, null included, checks the male button.
		if (!"female".equalsIgnoreCase(studGender)) {
			rdMale.setChecked(true);
		} else {
			rdFemale.setChecked(true);
		}
		etName.setText(studName);
		etMobNo.setText(studMobNo);
		spCountries.setSelection(index);
	}

	private void setFieldsEnabled(boolean enable) {

		// The label doubles as the edit state: "Edit" means the fields are locked, "Update" means
		// the next tap submits.
		btDone.setText(enable ? "Update" : "Edit");
		etName.setEnabled(enable);
		etMobNo.setEnabled(enable);
		rdMale.setEnabled(enable);
		rdFemale.setEnabled(enable);
		etName.setEnabled(enable);
		spCountries.setEnabled(enable);
	}

	private void populateSpinner(Spinner spCountries) {
		nations = new ArrayList<String>();

		nations.addAll(Arrays.asList(Utility.getAllCountryNames(mContext)));

		spCountries.setAdapter(new ArrayAdapter(getActivity(),
				android.R.layout.simple_list_item_1, nations));
		spCountries.setSelection(nations.indexOf("Malaysia"));
	}

	private void registerOrUpdate() {

		// Validation also copies the form values into studName, studMobNo and studNationality,
		// which the requests and updateStudentDetails then use.
		if (allFieldsAreValid()) {

			showProgressDialog();
			
			ParseInitRequest req = new ParseInitRequest(mContext, new RequestListener<BaseResponse>() {

				@Override
				public void onCompleted(BaseResponse object) {

					// Without a connection the flow stops here; when connected, a failed init only
					// clears the isParseInit flag and registration still goes ahead.
					if(!object.isConnected()) {
						
						showToast(getString(R.string.no_internet_msg), Toast.LENGTH_SHORT);
						hideProgressDialog();
						
					} else {
						
						if(!object.isSuccess()) {
							
							PreferenceManagerHelper.getInstance(mContext).put("isParseInit", false);
						}
						
						final LoginRequest Lreq = new LoginRequest();
						Lreq.setName(studName);
						Lreq.setGender(studGender);
						// Nationality is read from the spinner when the callback runs, not from
						// the value captured during validation.
						Lreq.setNationality("" + spCountries.getSelectedItem());
						Lreq.setPhone(studMobNo);
						Lreq.setStudentId(Utility.getDeviceId(mContext));
						
						RegisterUpdateRequest req = new RegisterUpdateRequest(mContext, new RequestListener<BaseResponse>() {
							
							@Override
							public void onCompleted(BaseResponse object) {

								if(!object.isConnected()) {
									
									showToast(getString(R.string.no_internet_msg), Toast.LENGTH_SHORT);
									
								} else {
									
									if(!object.isSuccess()) {
										
										showToast(getString(R.string.unknown_error_msg), Toast.LENGTH_SHORT);
										
									} else {
										
										PreferenceManagerHelper.getInstance(mContext).put("isLoginned", true);
										
										boolean loadRestaurant = false;
										
										// Only registration mode asks the home screen to load
										// restaurants; edit mode shows a toast instead.
										if (getExtraInt(DISPLAY_TYPE) == DISPLAY_EDIT) {
											loadRestaurant = false;
											showToast("Successfully updated.");
										} else {
											loadRestaurant = true;
										}
										
										// Preferences are written only after the server accepts
										// the details.
										updateStudentDetails();
										showHomeFragment(loadRestaurant);
									}
								}
								
								// Runs for every outcome of the second request, so the progress
								// dialog is always closed here.
								hideProgressDialog();
							}
						});
						
						req.execute(Lreq.toJson());
						
					}
					
				}
			});
			
			req.execute();
		}
	}

	private void updateToServer() {

	}

	private void showHomeFragment(boolean loadRestaurant) {
		boolean addTobackStack = false;
		navHelper.showHomeFragment(addTobackStack, loadRestaurant);
	}

	private View.OnClickListener btDoneClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View v)
		{
			if (getExtraInt(DISPLAY_TYPE) == DISPLAY_REGISTRATION) {
				registerOrUpdate();
			} else {
				// The first tap in edit mode only unlocks the fields; the next tap, with the label
				// now "Update", submits.
				if (btDone.getText().toString().equalsIgnoreCase("edit")) {
					setFieldsEnabled(true);
				} else {
					registerOrUpdate();
				}
			}
		}
	};

	private View.OnTouchListener spCountriesTouchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Returning false leaves the touch unconsumed, so the spinner handles it as usual.
			return false;
		}
	};
	private RadioGroup.OnCheckedChangeListener rgGenderCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Any checked id other than the male button counts as female.
			if (checkedId == R.id.rdMale) {
				studGender = "Male";
			} else {
				studGender = "Female";
			}
		}
	};

	private void updateStudentDetails() {

		prefHelper.put("PMHstName", studName);
		prefHelper.put("PMHstudGender", studGender);
		prefHelper.put("PMHstudNationality", studNationality);
		prefHelper.put("PMHstudNo", studMobNo);
	}

	private boolean allFieldsAreValid()
	{
		boolean valid = false;
		studName = etName.getText().toString();

		// Checks run in order and stop at the first failure, so only one message shows at a time.
		if (studName.equals("")) {
			Toast.makeText(getActivity(), "Please enter name.", Toast.LENGTH_SHORT)
					.show();
		} else {

			studMobNo = etMobNo.getText().toString();

			// The mobile number must have at least 7 characters; a shorter one shows a toast and
			// leaves the form invalid.
			if (studMobNo.length() < 7 || etMobNo.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "Please enter valid mobile number.", Toast.LENGTH_SHORT).show();
			} else {
				studNationality = "" + spCountries.getSelectedItem();
				valid = true;
			}
		}

		return valid;
	}

	private View.OnClickListener btDoneRegisterClickListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				registerOrUpdate();
			}
		};
}
