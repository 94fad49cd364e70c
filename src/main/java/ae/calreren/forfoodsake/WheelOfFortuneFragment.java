/*
 * A wheel-of-fortune screen where the user pays for a spin either with stored bite points or by
 * adding RM1 to an order bill. The button opens a confirmation dialog that arms the wheel, and a
 * fast downward fling on the wheel image then calls startRotate. startRotate picks a random final
 * angle, maps it to a reward, settles bites or the bill, and reports the result to a web service.
 * The flags isRotating and isCompleted lock out new spins and the confirm button until the result
 * dialog is dismissed and the service returns "200". PLAY_TYPE, Total and jsonData are static and
 * are meant to be set before the fragment is shown.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.listeners.OnWebServiceCompleted;
import ae.calreren.forfoodsake.persistance.OrderHistoryDataSource;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.utils.ConnectionDetector;
import ae.calreren.forfoodsake.utils.Datas;
import ae.calreren.forfoodsake.utils.FragmentHelper;
import ae.calreren.forfoodsake.webservices.WebServiceHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelOfFortuneFragment extends Fragment {

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;

	private Button btActivateWheel;

	ImageView ivWheel;

	public static final int PLAY_TYPE_BITES = 0;
	public static final int PLAY_TYPE_ORDER = 1;

	/**
	 * Chooses bites or order mode for every instance; initViews reads it once to pick the labels,
	 * and the spin and reporting code read it again on each spin.
	 */
	public static int PLAY_TYPE = PLAY_TYPE_BITES;
	public static int GAMES_PLAYED = 0;

	/**
	 * Order data passed in through setData; in order mode addToMyRewardsTable reads its "orderId"
	 * on every non-free spin.
	 */
	private static JSONObject jsonData;

	private JSONArray jRewardsArray;
	/**
	 * ROTATE_FROM is never changed, so each animation starts from 0 degrees and the reward depends
	 * only on ROTATE_TO.
	 */
	private float ROTATE_FROM = 0.0f, ROTATE_TO = -3600.0f;
	RotateAnimation rotateAnimation;
	public boolean isRotating;
	/**
	 * True until a report is sent, then true again only after a "200" result; together with
	 * isRotating it gates both new spins and the confirm button.
	 */
	private boolean isCompleted = true;
	public boolean wheelActive;

	private Button btConfirm;
	private int duration;
	private int myBites;
	private TextView tvCurrentBill, tvDescription;
	private static double Total = 0;
	private TextView tvTotal;
	private String currText;
	private String buttonText, descText;
	
	/**
	 * The index computed from the final angle picks an entry here, so the entries must follow the
	 * segment order around the wheel image; ten entries give 36-degree segments.
	 */
	String[] rewards = { "Apple Pie", "any one", "Chatime Bubbletea", "Sundae",
			"Try Again", "souvenir", "any one", "8 Bites", "Free Spin",
			"Try Again" };
	private int index;
	/**
	 * Holds the previous spin's result until a new one is picked; starting at "DUMMY" means the
	 * first spin is never treated as following a Free Spin.
	 */
	private String wheelValue = "DUMMY";
	private PreferenceManagerHelper pm;
	private ImageView ivGameTop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wheel_of_fortune_2,
				container, false);

		GAMES_PLAYED = 0;
		wheelActive = false;

		jRewardsArray = new JSONArray();

		pm = new PreferenceManagerHelper(getActivity());
		// The bite balance is cached here and written back to preferences after each bites-mode
		// spin.
		myBites = pm.getInt("PMHbitePoints");

		initViews(rootView);

		return rootView;
	}

	private void initViews(View rootView) {

		ivWheel = (ImageView) rootView.findViewById(R.id.iv_wheel);
		ivGameTop = (ImageView) rootView.findViewById(R.id.iv_top_game);

		btActivateWheel = (Button) rootView.findViewById(R.id.bt_activate_wheel);
		tvCurrentBill = (TextView) rootView.findViewById(R.id.tv_current_bill);
		tvTotal = (TextView) rootView.findViewById(R.id.tv_total);
		tvDescription = (TextView) rootView.findViewById(R.id.tv_description);

		btConfirm = (Button) rootView.findViewById(R.id.bt_confirm);

		if (PLAY_TYPE == PLAY_TYPE_BITES) {
			currText = "Remaining Bites";
			buttonText = "\nUse \nMy Bites";
			descText = "Use 10 Bites To Spin.Proceeds\nwill goto charity";
			tvTotal.setText("" + myBites);
		} else {
			currText = "Current Bill: RM";
			buttonText = "\nAdd \nRM1 to Bill";
			descText = "Add RM1 to your current bill to spin.\nProceeds will goto charity";
			tvTotal.setText(String.format("%.2f", Total));
		}
		tvCurrentBill.setText(currText);
		btActivateWheel.setText(buttonText);
		tvDescription.setText(descText);
		
		setUpListeners();
	}

	private void setUpListeners() {

		btConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Leaving is refused while the wheel turns or a reward report has not yet
					// returned "200".
					if (!isRotating && isCompleted) {
						FragmentHelper.navigatable = true;
						FragmentHelper.showFragment(getActivity(),
								FragmentHelper.HomeFragment);
					} else {
						showToast("Please wait..");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		final GestureDetector gdt = new GestureDetector(getActivity(),
				new GestureListener());

		ivWheel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch result is the negation of what the gesture detector reports, so flings
				// reach GestureListener.onFling.
				return !gdt.onTouchEvent(event);
			}
		});

		btActivateWheel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Once armed, the button does nothing more; wheelActive is reset only when the
				// view is created again.
				if (!wheelActive) {

					String msg = "Spin the wheel now.Good Luck!.";

					if (PLAY_TYPE == PLAY_TYPE_ORDER) {
						msg += "\n(Your order will be confirmed.)";
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Alert").setMessage(msg)
							.setCancelable(false)
							.setNegativeButton("Go Back", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									FragmentHelper.showFragment(getActivity(),
											FragmentHelper.prevFragmentId);
								}
							})
							.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									btConfirm.setVisibility(View.VISIBLE);
									if (PLAY_TYPE == PLAY_TYPE_ORDER) {
										// In order mode navigatable is cleared here and set back
										// to true only by the confirm button or the error dialog.
										FragmentHelper.navigatable = false;
									}
									wheelActive = true;
									dialog.cancel();
								}
							});

					AlertDialog alert = builder.create();

					alert.show();

				}
			}

		});

	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Only a downward swipe of more than 120 pixels counts; upward or short swipes fall
			// through silently.
			if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE) {
				
				if (!wheelActive) {
					Toast.makeText(getActivity(),
							"Please press the button first.", Toast.LENGTH_SHORT)
							.show();
				} else {

					if (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {

						if (!isRotating && isCompleted) {

							ConnectionDetector cd = new ConnectionDetector(
									getActivity());

							if (cd.isConnectedToInternet()) {

								// A bites-mode spin needs at least PMHbitesPerGame bites; order
								// mode has no balance check.
								if (PLAY_TYPE == PLAY_TYPE_BITES
										&& myBites < pm.getInt("PMHbitesPerGame")) {
									Toast.makeText(
											getActivity(),
											"Sorry you don't have enough Bites to play the game.",
											Toast.LENGTH_SHORT).show();
								} else if (!isRotating && isCompleted) {
									startRotate(
											Math.abs(velocityY),
											Math.abs(e2.getY() - e1.getY()));
								}
							} else {
								Toast.makeText(getActivity(),
										"Please connect to internet first.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							showToast("Please wait..");
						}
					} else {
						Toast.makeText(getActivity(), "Swipe faster.",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			// Returning false leaves the fling unconsumed whatever happened above.
			return false;
		}
	}

	/**
	 * Cancels the previous toast so repeated "Please wait.." messages replace each other instead
	 * of queueing.
	 */
	protected void showToast(String message) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		toast.show();
	}

	protected void startRotate(float velocity, float distance) {

		isRotating = true;

		// a free spin does not add to the bill
		if (!wheelValue.equals("Free Spin")) {

			Total++;
			if (PLAY_TYPE == PLAY_TYPE_ORDER) {
				tvTotal.setText(String.format("%.2f", Total));
			}
		}

		Log.d("VELOCITY", "" + velocity);
		Log.d("DISTANCE", "" + distance);
		Random rand = new Random();
		int chance = rand.nextInt(4);
		Log.d("CHANCE", "" + chance);

		
		int rotate;
		// Three of the four chances land on fixed angles, and only chance 2 can reach any segment.
		if (chance == 0) {
			rotate = -36;
		} else if (chance == 1) {
			rotate = -72;
		} else if (chance == 2) {
			// A multiple of 36 from 0 to 12924 degrees, so the wheel stops at the middle of
			// segment k % 10 for random k.
			rotate = (rand.nextInt(360)) * 36;
		} else {
			rotate = 144;
		}
		
		// The base of 7200 adds twenty full turns before the offset.
		ROTATE_TO = 7200 + rotate;

		Log.d("WHEEL-ROTATE-TO", ROTATE_TO + "");
		rotateAnimation = new RotateAnimation(ROTATE_FROM, ROTATE_TO,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		
		// map the final angle onto one of the wheel's segments
		int divider = 360 / rewards.length;
		int offset = divider / 2;
		float rotation = ROTATE_TO - ROTATE_FROM;
		// With offset 18 and divider 36: rotate -36 gives 7164, (18+7164)%360 = 342, 342/36 = 9.5,
		// floor 9, "Try Again"; rotate -72 gives 306/36 = 8.5, index 8, "Free Spin"; rotate 144
		// gives 162/36 = 4.5, index 4, "Try Again".
		int newindex = Math.abs((int) Math.floor(Math.ceil((offset + rotation)
				% 360)
				/ divider));

		index = newindex % rewards.length;
		wheelValue = rewards[index];
		
		 if (PLAY_TYPE == PLAY_TYPE_BITES) {
		
		 // A Free Spin is not reported and its cost is added back before the common deduction
		 // below. For example, with 30 bites and 10 per game, a prize leaves 20, while a Free Spin
		 // leaves 30.
		 if (!wheelValue.equalsIgnoreCase("Free Spin")) {
		
		 if (wheelValue.equalsIgnoreCase("Try Again")) {
		
		 // A "Try Again" result is reported with an empty reward string.
		 addToMyRewardsTable(Datas.getDeviceId(getActivity()), "",
		 pm.getInt("PMHbitesPerGame"));
		
		 } else {
		 addToMyRewardsTable(Datas.getDeviceId(getActivity()), wheelValue,
		 pm.getInt("PMHbitesPerGame"));
		 }
		
		 } else {
		 myBites = myBites + pm.getInt("PMHbitesPerGame");
		 }
		
		 if (PLAY_TYPE == PLAY_TYPE_BITES) {
		 myBites = myBites - pm.getInt("PMHbitesPerGame");
		 pm.put("PMHbitePoints", myBites);
		 }
		 } else {
		
		 Log.d("ELSE", "true");
		 // Order-mode spins are reported with a bitePoint of 1, and a Free Spin sends nothing.
		 if (!wheelValue.equalsIgnoreCase("Free Spin")) {
		
		 if (wheelValue.equalsIgnoreCase("Try Again")) {
		
		 addToMyRewardsTable(Datas.getDeviceId(getActivity()), "", 1);
		
		 } else {
		 addToMyRewardsTable(Datas.getDeviceId(getActivity()), wheelValue,
		 1);
		 }
		
		 }
		 }
		Log.d("WHEEL-ROTATE-VALUE", wheelValue + "");
		rotateAnimation.setFillAfter(true);
		// The fling velocity in pixels per second becomes the duration. For example, 800 becomes
		// 8000 and then a 16000 ms animation, while 1500 stays 1500 and gives 3000 ms, so slow
		// flings spin longer.
		duration = (int) velocity;

		if (duration < 1000) {
			duration = duration * 10;
		}

		rotateAnimation.setDuration(duration * 2L);
		rotateAnimation.setInterpolator(new DecelerateInterpolator(5));
		rotateAnimation.setRepeatCount(0);
		ivWheel.startAnimation(rotateAnimation);
		// The listener is set after startAnimation, so onAnimationStart may already have fired;
		// isRotating was set at the top of the method anyway.
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isRotating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The result dialog's OK button is the only place isRotating is cleared.
				showAlert();
			}
		});

	}

	private void addToMyRewardsTable(final String deviceId,
			final String wheelValue, int bitePoint) {

		Log.d("ADD", "REWARDS");

		JSONObject jo = new JSONObject();
		try {
			// In order mode the order's game cost is also incremented locally before the request
			// is built.
			if (PLAY_TYPE == PLAY_TYPE_ORDER) {
				jo.put("orderId", jsonData.getString("orderId"));

				OrderHistoryDataSource oh = new OrderHistoryDataSource(
						getActivity());
				oh.addToGameCost(jsonData.getString("orderId"));
				oh.close();
			}

			jo.put("studentId", deviceId);
			jo.put("reward", wheelValue);
			jo.put("gameAmount", 1);
			jo.put("bitePoint", bitePoint);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String function;

		if (PLAY_TYPE == PLAY_TYPE_BITES) {
			function = "game";
		} else {
			function = "order-rewards";
		}

		Log.d("jsonGame\t", jo.toString());
		// Cleared before the request starts, so the confirm button and new spins wait for the
		// reply.
		isCompleted = false;
		final WebServiceHelper ws = new WebServiceHelper(getActivity(),
				function, jo, false);
		ws.execute((Void[]) null);
		ws.setOnWebServiceCompletedListener(new OnWebServiceCompleted() {

			@Override
			public void WebServiceCompleted(JSONObject jo) {
				try {
					// Any result other than "200", or a reply without "result", shows the error
					// dialog, and isCompleted stays false.
					if (jo.getString("result").equalsIgnoreCase("200")) {

						isCompleted = true;

					} else {
						showErroDialog();
					}

				} catch (JSONException e) {

					showErroDialog();
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Cannot be cancelled; its only button goes home and sets navigatable back to true.
	 */
	protected void showErroDialog() {

		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
		build.setTitle("Alert");
		build.setMessage("Sorry unexpected error occured");
		build.setNeutralButton("Go back", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				FragmentHelper.showFragment(getActivity(),
						FragmentHelper.HomeFragment);
				FragmentHelper.navigatable = true;
			}
		});

		AlertDialog alert = build.create();
		alert.setCancelable(false);
		alert.show();

	}

	protected Toast toast;

	private class CustomTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			isRotating = true;
			try {
				Thread.sleep(duration + 100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showAlert();
		}
	}

	/**
	 * The reward text comes from wheelValue as picked in startRotate, before the animation ended.
	 */
	public void showAlert() {

		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());

		String msg;

		if (wheelValue.equalsIgnoreCase("try again")) {
			msg = "Bad luck,\nPlease try again.";
		} else {
			msg = "Congrats,\nYou won " + wheelValue;
		}
		build.setTitle("Alert");
		build.setMessage(msg);
		build.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isRotating = false;
				// In bites mode the balance label is refreshed only after the user acknowledges
				// the result.
				if (PLAY_TYPE == PLAY_TYPE_BITES)
					tvTotal.setText("" + myBites);
			}
		});

		AlertDialog alert = build.create();
		alert.setCancelable(false);
		alert.show();
	}

	public void showSpinnDialogue(float x, float y) {
	}

	/**
	 * Sets the bill total shown in order mode; each spin that does not follow a Free Spin adds 1
	 * to it.
	 */
	public static void setCount(double count) {
		Total = count;
	}

	public static void setData(JSONObject jo) {
		jsonData = jo;
	}
}
