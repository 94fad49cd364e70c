/*
 * Wraps a CustomSpinner in an AlertDialog aligned to the right, built from a themed context and an
 * inflated layout. The constructor only stores the context, item views and listener. show builds
 * the dialog, passes scroll changes to the listener and cancels the dialog when the spinner is
 * clicked. setOnDismissListener and getCurrentText read fields that only show sets, so show must
 * be called before either.
 */
package ae.calreren.forfoodsake.utils;

import ae.calreren.forfoodsake.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SpinnerDialog {

	private Context con;
	private List<TextView> spinnerView;
	private AlertDialog alert;
	private AlertDialog.Builder builder;
	private CustomSpinner cs;
	private CustomSpinner.CustomSpinnerListener listener;
	private LinearLayout llTop;

	public SpinnerDialog(Context context,List<TextView> v,CustomSpinner.CustomSpinnerListener listener){
		con = context;
	    this.spinnerView=v;
	    this.listener=listener;
	}
	public void setOnDismissListener(final DismissListener dismissListener) {
		// Hooks cancel, which the spinner click triggers, and parses the current item's text as an
		// int, so the items must hold integer text or the parse throws.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissListener.onDismiss(Integer.parseInt(cs.getCurrentTextView().getText().toString()));

			}
		});


	}
	
	
	public void show(){
		builder = new AlertDialog.Builder(new ContextThemeWrapper(con, R.style.CustomDialog));
        
        LayoutInflater vi = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.custom_spinner_layout, null, false);
        
        cs = (CustomSpinner)v.findViewById(R.id.custom_spinner);
        // The item views are set before startController runs below.
        cs.setViews(spinnerView, con);
        cs.setCurrentChildChangedListener(new CustomSpinner.CustomSpinnerListener() {
			
			@Override
			public void onScrollChanged(int currentChild) {
				listener.onScrollChanged(currentChild);
			}
		});;
		
        v.setEnabled(true);
        v.setClickable(true);
        v.setFocusableInTouchMode(true);
        v.setFocusable(true);
        cs.startController();

        cs.setOnCustomClickListener(new CustomSpinner.onCustomClickListener() {
			
			@Override
			public void onClick() {
				alert.cancel();
			}
		});
        builder.setView(v);
        // alert is assigned only here, after the click listener was created; the listener reads
        // the field when clicked, so it cancels this dialog.
        alert = builder.create();
        alert.getWindow().setGravity(Gravity.RIGHT);
		alert.show();
	}
	
	public String getCurrentText(){
		return cs.getCurrentTextView().getText().toString();
	}

	public interface DismissListener {

		public void onDismiss(int position);
	}

}
