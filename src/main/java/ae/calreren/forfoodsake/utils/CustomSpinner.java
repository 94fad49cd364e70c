/*
 * Lays its TextViews in a vertical LinearLayout inside the scroll view and works out the current
 * index from the scroll offset. setViews must be called before any scroll happens, because
 * onScrollChanged reads the views list, and startController then resets the index to 0. Taps go
 * through a GestureDetector fed from onTouchEvent, while the ScrollView still handles the same
 * events for scrolling.
 */
package ae.calreren.forfoodsake.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Vertical scrolling picker. The current child is the one at the top of the visible area:
 * scrolling changes it and tells the CustomSpinnerListener, and a tap is the custom click.
 */
public class CustomSpinner extends ScrollView {

	private LinearLayout container;
	private List<TextView> views;
	/**
	 * Index into views; it changes only in onScrollChanged and startController.
	 */
	private int currentChild;
	private CustomSpinnerListener listener;
	private onCustomClickListener clickListener;
	private GestureDetector tapDetector;

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (clickListener != null)
					clickListener.onClick();
				return true;
			}
		});
	}

	/**
	 * Replaces the children but does not reset currentChild, so call startController after
	 * changing the list.
	 */
	public void setViews(List<TextView> views, Context context) {
		this.views = views;
		container.removeAllViews();
		for (TextView tv : views)
			container.addView(tv);
	}

	/**
	 * Starts at the first child.
	 */
	public void startController() {
		// Set directly, so the listener is not told; if scrollTo then fires onScrollChanged, the
		// computed child is 0 and matches, so again no callback runs.
		currentChild = 0;
		scrollTo(0, 0);
	}

	/**
	 * Needs setViews first; the index comes from the last scroll.
	 */
	public TextView getCurrentTextView() {
		return views.get(currentChild);
	}

	public void setCurrentChildChangedListener(CustomSpinnerListener listener) {
		this.listener = listener;
	}

	public void setOnCustomClickListener(onCustomClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// room below the last child, so every child can be scrolled to the top; set during layout,
		// it is measured only in a fresh layout
		container.setPadding(0, 0, 0, h);
		post(container::requestLayout);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Example: child tops of 0, 40 and 80 with t = 50 move child to 1, since 40 <= 50, and
		// stop there, since 80 > 50. The size - 1 bound keeps child + 1 in range, and for an empty
		// list the loop never runs.
		int child = 0;
		while (child < views.size() - 1 && views.get(child + 1).getTop() <= t)
			child++;
		// The listener is called only when the index really changes, not on every pixel of
		// scrolling.
		if (child != currentChild) {
			currentChild = child;
			if (listener != null)
				listener.onScrollChanged(currentChild);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector's result is ignored and the event still reaches the ScrollView, so one tap
		// can fire onClick and also reach the ScrollView's own touch handling.
		tapDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public interface CustomSpinnerListener {
		void onScrollChanged(int currentChild);
	}

	public interface onCustomClickListener {
		void onClick();
	}
}
