/*
 * Shows the rewards the server holds for this device, fetched from the "rewards" web service with
 * the device id sent as the student id. onCreateView shows the progress bar, hides the "sorry"
 * text and starts the request. The completion callback then does one of three things: shows an
 * alert that leads back home, shows the "sorry" text, or binds the parsed MyReward rows to the
 * list. playGame opens the wheel fragment in bites mode, and any soft keyboard still open is
 * hidden once the activity is created.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.adapters.MyRewardsAdapter;
import ae.calreren.forfoodsake.listeners.OnWebServiceCompleted;
import ae.calreren.forfoodsake.models.MyReward;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.utils.FragmentHelper;
import ae.calreren.forfoodsake.webservices.WebServiceHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRewardsFragment extends Fragment{


	private ListView lvRewards;
	private ProgressBar pbLoading;
	private TextView tvSorry;
	private PreferenceManagerHelper pm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_rewards, container,
				false);
		pm = PreferenceManagerHelper.getInstance(getActivity());
		initViews(rootView);
		initListView(rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides any soft keyboard still open on this window. The token comes from the view that
		// onCreateView returned, so getView() is set by this point.
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View rootView) {
		pbLoading = (ProgressBar)rootView.findViewById(R.id.pb_load);
		// The progress bar stays visible until the web service callback hides it. tvSorry is
		// INVISIBLE rather than GONE, so it keeps its layout space until it is needed.
		pbLoading.setVisibility(View.VISIBLE);
		tvSorry = (TextView)rootView.findViewById(R.id.tv_sorry);
		tvSorry.setVisibility(View.INVISIBLE);
	}
	
	public void playGame(View v){
		// PLAY_TYPE is a static field on the wheel fragment, so it must be set before that
		// fragment is shown.
		WheelOfFortuneFragment.PLAY_TYPE = WheelOfFortuneFragment.PLAY_TYPE_BITES;
		FragmentHelper.showFragment(getActivity(), FragmentHelper.WheelOfFortune);
	}

	private void initListView(View rootView) {
		lvRewards = (ListView)rootView.findViewById(R.id.lv_my_rewards);
		getMyrewards();
	}

	private void getMyrewards() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("studentId", Datas.getDeviceId(getActivity()));
			WebServiceHelper ws = new WebServiceHelper(getActivity(),
					"rewards", jo, false);
			ws.execute((Void[]) null);
			ws.setOnWebServiceCompletedListener(new OnWebServiceCompleted() {
				@Override
				public void WebServiceCompleted(JSONObject jo) {
					Log.d("MYREWARDS", jo.toString());
					// The user has left the page: a new visit asks again.
					if (!isAdded())
						return;
					pbLoading.setVisibility(View.INVISIBLE);
					try {
						// A reply with no "sysresult" key throws JSONException, which the catch
						// below absorbs. In that case the progress bar is already hidden and
						// nothing else is shown.
						if(jo.getString("sysresult").equalsIgnoreCase("NetworkError")){
							showAlert("Alert","Please connect to internet first.");
						}else{
							// isNull is true both for a missing key and for JSON null. A reply
							// without "result" counts as a timeout even if it carries rewards,
							// because this check runs first.
							if(jo.isNull("result")){
								showAlert("Alert","Timeout please try again later.");
							}else if(jo.isNull("rewards")){
								tvSorry.setVisibility(View.VISIBLE);
							}else{
								ArrayList<MyReward> aL = new ArrayList<MyReward>();
								JSONArray jArray = jo.getJSONArray("rewards");
							  
							    for(int i = 0; i < jArray.length(); i++) {
							  
							        JSONObject jObject = jArray.getJSONObject(i); 
							        MyReward mR = new MyReward();
							        // An orderId of "123" is shown as "#123". An empty orderId
							        // stays empty, so no bare "#" appears.
							        mR.setOrderNo(jObject.getString("orderId").equals("") ? "" : ("#" + jObject.getString("orderId")));
							        mR.setReward(jObject.getString("rewardName"));
							        mR.setStatus(Integer.parseInt(jObject.getString("status")));
							        mR.setStudentRewardId(jObject.getString("studentRewardId"));
							        aL.add(mR);
							    }
							    // An empty rewards array leads to the same "sorry" text as a null
							    // rewards field.
							    if(aL.size()==0){
									tvSorry.setVisibility(View.VISIBLE);
								}else{
									lvRewards.setAdapter(new MyRewardsAdapter(aL, R.layout.my_rewards_list_row,getActivity()));
								}
								
							}
						}
					} catch (JSONException e) {
						// A parse error partway through the array leaves the list with no adapter,
						// and no rows from that reply are shown.
						e.printStackTrace();
					}
				}
				
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void showAlert(String Title,String message){
		// The dialog cannot be dismissed by back or outside taps. Its only button leaves this
		// screen for the home fragment, using the backward transition style.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(Title).setMessage(message).setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						FragmentHelper.TransitionStyle = FragmentHelper.TransitionStyleBackward;
						FragmentHelper.showFragment(getActivity(), FragmentHelper.HomeFragment);
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
