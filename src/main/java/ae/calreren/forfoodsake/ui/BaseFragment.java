/*
 * Gives MainActivity2's fragments shortcuts to the host activity: its database helper, progress
 * dialog, action menus and drawer, plus readers for the fragment arguments. onAttach casts the
 * host to MainActivity2, so these fragments can attach only to that activity, and every helper
 * that uses mContext works only after attach. Alerts built through showAlertDialog report the
 * positive button through onPositiveButtonClicked, which subclasses override to act on the alert
 * code.
 */
package ae.calreren.forfoodsake.ui;

import ae.calreren.forfoodsake.MainActivity2;
import ae.calreren.forfoodsake.persistance.Db;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Base of MainActivity2's fragments: arguments, the activity's progress dialog, toasts and
 * alerts. The inflated view is kept so a fragment can reuse it when it is shown again.
 */
public class BaseFragment extends Fragment {

	protected MainActivity2 mContext;
	/**
	 * Set only by inflateView; it stays null for a subclass that inflates its view directly.
	 */
	private View currentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the fragment is attached to any other activity.
		mContext = (MainActivity2) activity;
	}

	protected View inflateView(LayoutInflater inflater, int layoutId, ViewGroup container, boolean attachToRoot) {
		currentView = inflater.inflate(layoutId, container, attachToRoot);
		return currentView;
	}

	protected View getCurrentView() {
		return currentView;
	}

	protected Db getDbHelper() {
		return mContext.getDbHelper();
	}

	/**
	 * getArguments is null until setArguments has been called, so these readers need arguments; a
	 * missing key gives 0, false or null.
	 */
	protected int getExtraInt(String key) {
		return getArguments().getInt(key);
	}

	protected boolean getExtraBoolean(String key) {
		return getArguments().getBoolean(key);
	}

	protected Parcelable getParcelable(String key) {
		return getArguments().getParcelable(key);
	}

	/**
	 * Raw ArrayList, so callers cast the elements themselves.
	 */
	protected ArrayList getParcelableArrayList(String key) {
		return getArguments().getParcelableArrayList(key);
	}

	protected void showProgressDialog() {
		// A null title makes the dialog show the message only.
		mContext.showProgressDialog(null, "Please wait...");
	}

	protected void hideProgressDialog() {
		mContext.hideProgressDialog();
	}

	protected void hideActionMenus(boolean hide) {
		mContext.hideActionMenus(hide);
	}

	protected void disableDrawer(boolean disable) {
		mContext.disableDrawer(disable);
	}

	protected void showToast(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	protected void showToast(String text, int duration) {
		Toast.makeText(mContext, text, duration).show();
	}

	protected void showAlertDialog(String message) {
		new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton("OK", null).show();
	}

	/**
	 * Forwards without params, so onPositiveButtonClicked receives an empty params array.
	 */
	protected void showConfirmAlert(String title, String message, String positive, String negative, int alertCode) {
		showAlertDialog(title, message, positive, negative, alertCode);
	}

	/**
	 * An empty negative label leaves the dialog with its positive button only. The positive button
	 * calls onPositiveButtonClicked with the alert code and the params.
	 */
	protected void showAlertDialog(String title, String message, String positive, String negative,
			final int alertCode, final Object... params) {
		// setCancelable(false) means the back key and taps outside the dialog do not close it;
		// only its buttons do.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onPositiveButtonClicked(dialog, alertCode, params);
					}
				});
		if (negative != null && negative.length() > 0)
			builder.setNegativeButton(negative, null);
		builder.show();
	}

	/**
	 * Overrides receive the alertCode passed to showAlertDialog, so one fragment can tell its
	 * alerts apart, for example code 1 for one alert and code 2 for another.
	 */
	public void onPositiveButtonClicked(DialogInterface dialog, int alertCode, Object... params) {
		dialog.dismiss();
	}
}
