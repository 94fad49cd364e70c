/*
 * Lists a student's rewards as rows with an order number, reward name, status button and a pick-up
 * point field that autocompletes from the delivery points. Only rows with status 2 get a click
 * handler; it checks the typed pick-up point against the list, remembers the match in selectedDP
 * and calls claimReward. claimReward sends the claim to the web service and, on a 200 result,
 * makes the button a grey Claimed one and sets the model status to 3 so later redraws agree.
 * Rewards named 8 Bites need no pick-up point and add eight to the locally stored bite points.
 */
package ae.calreren.forfoodsake.adapters;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.listeners.OnWebServiceCompleted;
import ae.calreren.forfoodsake.models.DeliveryPoint;
import ae.calreren.forfoodsake.models.MyReward;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.utils.SpinnerDialog;
import ae.calreren.forfoodsake.webservices.WebServiceHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRewardsAdapter extends BaseAdapter {
	private ArrayList<MyReward> rewards;
	private Context context;
	private int resourceId;
	private ArrayList<DeliveryPoint> deliveryPoints;
	/**
	 * Index into deliveryPoints of the last pick-up point a row's typed text matched; it starts at
	 * 0 and is shared by all rows, so a claim sends whatever point was last matched.
	 */
	protected int selectedDP = 0;
	private SpinnerDialog sp;
	/**
	 * Holds the latest text typed into whichever row's pick-up field changed last, and is reset to
	 * the selected point's name each time a row is built.
	 */
	private String text;

	public MyRewardsAdapter(ArrayList<MyReward> rewards, int resourceId,
			Context context) {
		this.rewards = rewards;
		this.resourceId = resourceId;
		this.context = context;
		// Delivery points are loaded once here, so every row offers the list as it stood when the
		// adapter was created.
		deliveryPoints = Datas.getDeliveryPoints(context);
	}

	@Override
	public int getCount() {
		return rewards.size();
	}

	@Override
	public Object getItem(int position) {
		return rewards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				text = s.toString();
			}
		};

		LayoutInflater inf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so fields, hints and
		// listeners are rebuilt from the model each time.
		View view = inf.inflate(resourceId, null);
		TextView tvOrderId = (TextView) view.findViewById(R.id.tv_orderId);
		final TextView tvRewardname = (TextView) view.findViewById(R.id.tv_rewardName);
		Button btStatus = (Button) view.findViewById(R.id.bt_status);
		// CFDP
		final AutoCompleteTextView btDeliveryPoint = (AutoCompleteTextView) view
				.findViewById(R.id.bt_dp);
		// SETUP AUTO COMPLETE TV
		btDeliveryPoint.setAdapter(new ArrayAdapter<DeliveryPoint>(context,
				android.R.layout.simple_spinner_item, deliveryPoints));
		// The hint shows the name at selectedDP, which needs deliveryPoints to be non-empty; after
		// a row has matched index 2, rows built later hint that point's name.
		text = deliveryPoints.get(selectedDP).getName();
		btDeliveryPoint.setHint(text);
		btDeliveryPoint.addTextChangedListener(textWatcher);

		final MyReward mr = rewards.get(position);
		// REMOVE SPINNER FOR 8 Bites Reward
		if (mr.getReward().equalsIgnoreCase("8 Bites"))
			btDeliveryPoint.setVisibility(View.INVISIBLE);

		tvOrderId.setText(mr.getOrderNo());
		tvRewardname.setText(mr.getReward().toUpperCase());
		// Status codes drive the button: 1 is an olive Claim with no click handler, 2 a clickable
		// Claim, 3 a grey Claimed, 4 a green Delivered; any other value leaves the button as the
		// layout defines it.
		int status = mr.getStatus();
		if (status == 1) {
			btStatus.setText("Claim");
			btStatus.setBackgroundColor(Color.rgb(155, 155, 0));
		} else if (status == 2) {
			btStatus.setClickable(true);
			btStatus.setText("Claim");
			btStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("BTCLICKED", "YES");
					// A match also updates selectedDP, so the location id passed below is the id
					// of the point just typed.
					if (isPickupPointValid(btDeliveryPoint.getText().toString())) {
						claimReward(mr.getStudentRewardId(), (Button) v,
								mr.getReward(),
								deliveryPoints.get(selectedDP).getId(),
								position);
					} else {
						// For 8 Bites rewards the field is hidden, so an unmatched entry still
						// claims; the upper-cased label still compares equal because the test
						// ignores case, and the location id sent is whatever selectedDP already
						// holds.
						if (tvRewardname.getText().toString().equalsIgnoreCase("8 Bites"))
							claimReward(mr.getStudentRewardId(), (Button) v,
									mr.getReward(),
									deliveryPoints.get(selectedDP).getId(),
									position);
						else
							showInvalidDpDialog();
					}

				}
			});
		} else if (status == 3) {
			btStatus.setText("Claimed");
			btStatus.setBackgroundColor(Color.GRAY);
		} else if (status == 4) {
			btStatus.setText("Delivered");
			btStatus.setBackgroundColor(Color.rgb(10, 155, 10));
		}

		return view;
	}

	/* Claim Reward Method */
	protected void claimReward(String studentRewardId, final Button status,
			String reward, String locationId, final int pos) {

		JSONObject jo = new JSONObject();
		try {
			int bites = 0;
			// Only the 8 Bites reward carries points: 8 is added to the stored PMHbitePoints count
			// before the request is built, e.g. 20 becomes 28, and 8 is sent as bitePoints, while
			// every other reward sends 0.
			if (reward.equalsIgnoreCase("8 Bites")) {
				bites = 8;
				PreferenceManagerHelper pm = new PreferenceManagerHelper(
						context);
				pm.put("PMHbitePoints",
						pm.getInt("PMHbitePoints") + bites);
			}

			jo.put("studentRewardId", studentRewardId);
			jo.put("bitePoints", bites);
			jo.put("locationId", locationId);
			WebServiceHelper ws = new WebServiceHelper(context,
					"claim-reward", jo, true);
			ws.execute((Void[]) null);
			ws.setOnWebServiceCompletedListener(new OnWebServiceCompleted() {

				@Override
				public void WebServiceCompleted(JSONObject jo) {
					try {
						// Responses are checked in order: a NetworkError sysresult, then a missing
						// result reported as a timeout, then result 200 as success; any other
						// result leaves the row unchanged.
						if (jo.getString("sysresult").equalsIgnoreCase(
								"NetworkError"))
							Toast.makeText(context,"Please connect to internet first.", Toast.LENGTH_SHORT).show();
						else {
							if (jo.isNull("result")) {
								Toast.makeText(context,"Timeout please try again later.", Toast.LENGTH_SHORT).show();
							} else {
								if (jo.getString("result").equalsIgnoreCase(
										"200")) {
									Toast.makeText(context,"Your request has been submitted succesfully.", Toast.LENGTH_SHORT).show();
									status.setText("Claimed");
									status.setClickable(false);
									// Setting status 3 on the model keeps the row showing Claimed
									// when getView rebuilds it later.
									rewards.get(pos).setStatus(3);
									status.setBackgroundColor(Color.GRAY);
								}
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

	/* This method will display Invalid Dp Dialog */
	private void showInvalidDpDialog() {
		// The dialog has only an OK button that cancels it, and setCancelable(false) stops it
		// being dismissed any other way.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Alert")
				.setMessage("Please enter a valid Pick up point.")
				.setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/* This method will return true if entered text is a valid pick up point */
	private boolean isPickupPointValid(String txt) {
		// Names are compared ignoring case and the first match wins, its index stored in
		// selectedDP; when nothing matches, selectedDP keeps its previous value.
		for (int i = 0; i < deliveryPoints.size(); i++) {
			if (deliveryPoints.get(i).getName().equalsIgnoreCase(txt)) {
				selectedDP = i;
				return true;
			}
		}
		return false;
	}
}
