/*
 * Collects a name, mobile number, email and message, checks them when Done is tapped, and posts
 * them with the device id to the "feedback" web service, then reports the outcome in toasts. The
 * click handler copies the four inputs into the protected fields, and sendFeedBack reads those
 * fields, so it must run after a click has filled them. The activity captured in onCreateView is
 * reused for the request and for the toasts.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.listeners.OnWebServiceCompleted;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.utils.FragmentHelper;
import ae.calreren.forfoodsake.webservices.WebServiceHelper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment{

	private EditText etFullName,etMobNo,etEmailAddress,etRemarks;
	private Button btDone;
	protected String fullName;
	protected String mobNo;
	protected String email;
	protected String remarks;
	private FragmentActivity context;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
		context = getActivity();
		initViews(rootView);
		return rootView;
	}
	
	/**
	 * Sets the static play type before switching screens, so the value is already in place when
	 * the wheel screen is shown.
	 */
	public void playGame(View v) {	
		WheelOfFortuneFragment.PLAY_TYPE = WheelOfFortuneFragment.PLAY_TYPE_BITES;
		FragmentHelper.showFragment(getActivity(), FragmentHelper.WheelOfFortune);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Hide keyboard
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is non-null here because onCreateView has already returned the root view; flag
        // 0 asks for no extra hide options.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View rootView) {
		etFullName = (EditText) rootView.findViewById(R.id.et_full_name);
		etMobNo = (EditText) rootView.findViewById(R.id.et_mobile_no);
		etEmailAddress = (EditText) rootView.findViewById(R.id.et_email_address);
		etRemarks = (EditText) rootView.findViewById(R.id.et_remarks);
		btDone = (Button) rootView.findViewById(R.id.bt_done);
		btDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				fullName = etFullName.getText().toString();
				mobNo = etMobNo.getText().toString();
				email = etEmailAddress.getText().toString();
				remarks = etRemarks.getText().toString();
				
				// Checks run in a fixed order: all four fields non-empty, then email format, then
				// mobile length, and only the first failure is toasted. A field holding only
				// spaces counts as filled, since TextUtils.isEmpty only tests for null or zero
				// length.
				if (!TextUtils.isEmpty(fullName) && !TextUtils.isEmpty(mobNo) && !TextUtils.isEmpty(email)
					&& !TextUtils.isEmpty(remarks)) {
					if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
						Toast.makeText(getActivity(), "Please enter valid email id.", Toast.LENGTH_SHORT).show();
					} else if(etMobNo.length() < 7) {
						Toast.makeText(getActivity(), "Please enter valid mobile no.", Toast.LENGTH_SHORT).show();
					} else {
						sendFeedBack();
					}
				} else {				
					Toast.makeText(getActivity(), "Please fill all the fields", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	protected void sendFeedBack() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("studentId", Datas.getDeviceId(context));
			jo.put("name", fullName);
			jo.put("phone", mobNo);
			jo.put("email", email);
			jo.put("message",remarks);
			
			WebServiceHelper ws = new WebServiceHelper(context, "feedback", jo, true);
			ws.execute((Void[]) null);
			ws.setOnWebServiceCompletedListener(new OnWebServiceCompleted() {
				
				@Override
				public void WebServiceCompleted(JSONObject jo) {
					try {
						// A missing sysresult key makes getString throw, which lands in the catch
						// below with no toast. NetworkError is tested first, then a null or absent
						// result is treated as a timeout, and any result other than "200"
						// (compared ignoring case) ends with no message.
						if (jo.getString("sysresult").equalsIgnoreCase("NetworkError")) {
							Toast.makeText(context,"Please connect to internet first.",Toast.LENGTH_SHORT).show();
						}else if (jo.isNull("result")) {
							Toast.makeText(context,"Timeout please try again later.",Toast.LENGTH_SHORT).show();
						} else {
							if (jo.getString("result").equalsIgnoreCase("200")) {
								// Succesfully submitted feedback.
								Toast.makeText(context,"Your feedback has been submitted succesfully.",Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
