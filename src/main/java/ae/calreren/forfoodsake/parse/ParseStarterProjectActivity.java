/*
 * Registers the device for Parse push in the background while a non-cancellable progress dialog is
 * shown. The background step saves the current installation and sets PushHandler as the default
 * push callback. It then subscribes to a per-device channel and a shared student channel,
 * recording success, error or no-internet in status. The result reaches the listener on the main
 * thread, if a listener has been set by then.
 */
package ae.calreren.forfoodsake.parse;

import ae.calreren.forfoodsake.PushHandler;
import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.utils.ConnectionDetector;
import ae.calreren.forfoodsake.utils.Datas;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.PushService;

public class ParseStarterProjectActivity {

	private Context context;
	private onRegisterCompletedListener listener;

	public ParseStarterProjectActivity(Context context) {
		this.context = context;
	}

	/**
	 * Each call starts a new task and shows its own dialog.
	 */
	public void initParse() {
		new Task().execute((Void[]) null);
	}

	public static interface onRegisterCompletedListener {
		public void onRegisterCompleted(int status);
	}

	public void setOnRegisterCompletedListener(
			onRegisterCompletedListener listener) {
		this.listener = listener;
	}

	class Task extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
		 * so the value is visible.
		 */
		int status;

		@Override
		protected Void doInBackground(Void... params) {
			ConnectionDetector cd = new ConnectionDetector(context);
			if (cd.isConnectedToInternet()) {
				try {
					ParseInstallation installation = ParseInstallation
							.getCurrentInstallation();
					installation.save();
					PushService.setDefaultPushCallback(context,
							PushHandler.class, R.drawable.ic_launcher);
					// The channel name is "channel" followed by the device id, which gives each
					// device a channel of its own.
					PushService.subscribe(context, "channel"
							+ Datas.getDeviceId(context), PushHandler.class,
							R.drawable.ic_launcher);
					PushService.subscribe(context,
							"channelfood_sake_channel_student", PushHandler.class,
							R.drawable.ic_launcher);
					status = Constants.success;
				} catch (ParseException e) {
					// A ParseException skips the remaining subscriptions and reports error.
					status = Constants.error;
					e.printStackTrace();
				}
			} else {
				status = Constants.noInternet;
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setTitle("Please wait..");
			dialog.setMessage("Initialising...!");
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed before the listener runs, so the listener can show its own
			// UI.
			dialog.dismiss();
			if (listener != null) {
				listener.onRegisterCompleted(status);
			}
			super.onPostExecute(result);
		}

	}
}
