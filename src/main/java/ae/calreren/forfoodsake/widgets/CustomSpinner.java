/*
 * Shows a number picker as a dialog placed at the right edge of the window. On creation it fills
 * the layout's picker view with text views for 1 to 50. When that view reports a click, the dialog
 * closes and hands the current text to the optional OnSelectListener. A child-changed listener
 * stored earlier is passed to the picker view each time the dialog is shown.
 */
package ae.calreren.forfoodsake.widgets;

import ae.calreren.forfoodsake.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * CustomSpinner class is used act as a dialog to be shown .
 */
public class CustomSpinner extends Dialog {

    /**
     * Picker view found in the layout, which receives the views and reports clicks.
     */
    ae.calreren.forfoodsake.utils.CustomSpinner cs;
    private Context context;
    private OnSelectListener selListener;
    /**
     * Only kept here until show(), so setting it after show() reaches the picker view on the next
     * show.
     */
    private ae.calreren.forfoodsake.utils.CustomSpinner.CustomSpinnerListener listener;

    public CustomSpinner(final Context context) {
        super(context, R.style.CustomDialog);
        init(context);
    }

    public CustomSpinner(final Context context, final OnSelectListener listener) {
        super(context, R.style.CustomDialog);
        init(context, listener);
    }

    private void init(final Context context) {
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.RIGHT);
        setContentView(R.layout.custom_spinner_layout);

        cs = (ae.calreren.forfoodsake.utils.CustomSpinner) findViewById(R.id.custom_spinner);
        // getViews() builds views with the context field, so that field must be set first, as the
        // line above does.
        cs.setViews(getViews(), context);
        cs.setOnCustomClickListener(new ae.calreren.forfoodsake.utils.CustomSpinner.onCustomClickListener() {
            @Override
            public void onClick() {
                // The dialog closes before the listener runs, and the listener gets the current
                // view's text, such as "7".
                CustomSpinner.this.dismiss();
                if (selListener != null)
                    selListener.onSelected(cs.getCurrentTextView().getText().toString());

            }
        });
    }

    private void init(final Context context, final OnSelectListener listener) {
        this.selListener = listener;
        init(context);
    }

    /**
     *
     * This method is used to populate the views for the spinner.
     * Here, it is populated with number from 1 to 50..
     * But it can support any text  view to be passed.
     * @return the text views to show in the spinner
     */
    private List<TextView> getViews() {
        List<TextView> tvs = new ArrayList<>();
        // Bounds are inclusive, giving 50 views whose text runs from "1" to "50".
        for (int i = 1; i <= 50; i++) {
            final TextView tv = new TextView(context);
            tv.setText(i + "");
            tv.setTextSize(20);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tvs.add(tv);
        }

        return tvs;
    }

    @Override
    public void show() {
        // Runs before any stored listener is attached and before the dialog appears, on every
        // call.
        cs.startController();
        if (listener != null)
            cs.setCurrentChildChangedListener(listener);

        super.show();
    }

    public void setCurrentChildChangedListener(ae.calreren.forfoodsake.utils.CustomSpinner.CustomSpinnerListener listener) {

        this.listener = listener;
    }

    public interface OnSelectListener {

        /**
         * Receives the selected view's text as shown, not as a number.
         */
        void onSelected(String data);
    }
}
