/*
 * Lets the user pick a restaurant from a scrolling dialog and send written feedback about it,
 * along with the device id, to the "restaurant-feedback" web service, then shows the outcome in
 * toasts. onCreateView loads the restaurant list before building the views, because both the
 * button label and the picker read it. The picker's callback stores the chosen index in
 * selectedRes, and sendFeedBack uses that index to look up the restaurant id.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.listeners.OnWebServiceCompleted;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.utils.CustomSpinner;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.utils.FragmentHelper;
import ae.calreren.forfoodsake.utils.SpinnerDialog;
import ae.calreren.forfoodsake.webservices.WebServiceHelper;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment {

	private Button btRestaurant,btDone;
	private EditText etFeedback;
	private ArrayList<Restaurant> restaurants;
	private PreferenceManagerHelper pm;
	private SpinnerDialog sp;
	/**
	 * Index into restaurants. It starts at 0, matching the first name shown on the button, so
	 * feedback sent without opening the picker goes to the first restaurant.
	 */
	protected int selectedRes;
	private FragmentActivity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		context = getActivity();
		restaurants = Datas.getAllRestaurants(context);
		pm = PreferenceManagerHelper.getInstance(context);
		initViews(rootView);
		return rootView;
	}
	
	public void playGame(View v) {	
		WheelOfFortuneFragment.PLAY_TYPE = WheelOfFortuneFragment.PLAY_TYPE_BITES;
		FragmentHelper.showFragment(getActivity(), FragmentHelper.WheelOfFortune);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Hide keyboard
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View rootView) {
		btRestaurant = (Button) rootView.findViewById(R.id.bt_restaurant);
		// The restaurant list must hold at least one entry, or get(0) throws.
		btRestaurant.setText(restaurants.get(0).getRestaurantName());
		btDone = (Button) rootView.findViewById(R.id.bt_done);
		etFeedback = (EditText) rootView.findViewById(R.id.et_feedback);
		btDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a completely empty field is refused; text made only of spaces passes and is
				// sent as typed.
				if(etFeedback.getText().toString().equals("")) {
					Toast.makeText(context, "Please enter something.", Toast.LENGTH_SHORT).show();
				} else {
					sendFeedBack();
				}
			}
		});
		
		btRestaurant.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showRestaurantPop((Button)v);
			}
		});
	}

	protected void sendFeedBack() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("studentId", Datas.getDeviceId(context));
			jo.put("restaurantId",restaurants.get(selectedRes).getRestaurantId());
			jo.put("feedback", etFeedback.getText().toString());
			
			WebServiceHelper ws = new WebServiceHelper(context, "restaurant-feedback", jo, true);
			ws.execute((Void[]) null);
			ws.setOnWebServiceCompletedListener(new OnWebServiceCompleted() {
				
				@Override
				public void WebServiceCompleted(JSONObject jo) {
					try {
						// Outcomes are handled as in the contact form: a missing sysresult key
						// throws and is only printed, and any result other than "200" produces no
						// toast.
						if (jo.getString("sysresult").equalsIgnoreCase("NetworkError")) {
							Toast.makeText(context,"Please connect to internet first.",Toast.LENGTH_SHORT).show();
						} else if (jo.isNull("result")) {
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
	
	private void showRestaurantPop(final Button btRestaurant) {
		List<TextView> views = new ArrayList<TextView>();
		// Labels are built in list order, so the child index the picker reports is also the index
		// into restaurants; for example, scrolling to the third label gives currentChild 2.
		for (int i = 0 ; i < restaurants.size() ; i++) {
			TextView element = new TextView(context);
			element.setTextSize(20);
			element.setTextColor(Color.BLACK);
			element.setGravity(Gravity.CENTER);
			element.setText(restaurants.get(i).getRestaurantName());
			views.add(element);
		}
		// sp is assigned before show(), so the callback can read the current text from it; each
		// time the picker opens, a new dialog is built.
		sp = new SpinnerDialog(context, views, new CustomSpinner.CustomSpinnerListener() {
			
			@Override
			public void onScrollChanged(int currentChild) {
				// Updates the button label and the stored index together, so the name shown always
				// matches the restaurant that will be sent.
				btRestaurant.setText(sp.getCurrentText());
				selectedRes = currentChild; 
			}
		});
		
		sp.show();
	}
}
