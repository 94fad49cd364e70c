/*
 * Shows a help screen. Three HTML texts are parsed into styled text and set into their views, and
 * four tappable sections act as an accordion: tapping one opens its content and switches its icon
 * to minus, while all others close with a plus. The three id arrays must line up in order, since
 * index i ties a header to its content and its icon. Two helpers slide a view by its own height.
 */
package ae.calreren.forfoodsake;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HowToOrderFragment extends Fragment implements View.OnClickListener {

	int[] ids = {R.id.ll_1,R.id.ll_2,R.id.ll_3,R.id.ll_4};
	int[] contentIds = {R.id.tv_1,R.id.tv_2,R.id.tv_3,R.id.tv_4};
	int[] imageIds = {R.id.iv_1,R.id.iv_2,R.id.iv_3,R.id.iv_4};
	/**
	 * Content containers, found by contentIds and cast to LinearLayout, and the icon views;
	 * initViews fills both so that entry i belongs to header i.
	 */
	LinearLayout[] tvs;
	ImageView[] ivs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_how_to_order, container, false);
		addTexts(rootView);
		initViews(rootView);
		return rootView;
	}

	private void addTexts(View v) {
		// Once parsed, entities such as &lsquo; and &nbsp; become characters, and <b>, <em> and
		// <strong> become styled spans.
		String orderHelp =	"<p>&nbsp;</p>" + 
							"<p>1. Choose Your Favourite or Preferred Diner/Restaurant</p>" +
							"<p>2. Choose Your Favourite or Preferred Dish/Drink</p>" +
							"<p>3. Click <b>&lsquo;order&rsquo;</b> to place the order, enter your location and click <b>&lsquo;I&rsquo;ll go with it&rsquo;</b> to confirm your order.</p>" +
							"<p>4. Receive Order Number and wait for notification from restaurant.</p>" +
							"<p>5. Monitor status of your order via <b>&lsquo;Current Orders&rsquo;</b></p>" +
							"<p>6. Patiently wait for the Magic to happen!</p>";
							
		TextView tvOH = (TextView) v.findViewById(R.id.tvOrderHelp);
		tvOH.setText(getHtmlText(orderHelp));
		
		String otherFeatures =	"<p><strong>Bites: </strong><em>Bites</em> are rewards points you automatically collect while placing orders through this app. <em>Bites</em> can be only redeemed in hundreds and hence collect  minimum 100 bites to start using. Each 100 <em>bites</em> are equivalent to RM10 discount on the particular order you place using <em>bites</em>   redemption.</p>" + 
								"<p>  <strong>The Usuals</strong>   : Use 'The Usuals' under <em>cart</em> menu for quick ordering your usual menus.</p>" + 
								"<p> <strong>Current Orders</strong>  : For viewing status of your current order, go to 'Current Orders' under <em>cart</em> menu. It also enables you to place more order using 'Order More'   button.</p>" + 
								"<p> <strong>My profile/My Bites/My Notifications</strong>  : Use 'My profile/My Bites/My Notifications' under <em>person </em>menu to view your personal profile or bites or notifications/promotions from   restaurants.</p>" + 
								"<p>  <strong>Restaurants</strong>   : Use 'Restaurants' in the left<em> list view</em> <em>menu</em> to view list of restaurants</p>" + 
								"<p> <strong>Feedback</strong>  : Use 'Feedback' in the left<em> list view</em> <em>menu</em> to give your feedbacks for each restaurant.</p>" + 
								"<p> <strong>Contact us:</strong>  Use 'Contact us' in the left<em> list view</em> <em>menu</em> to contact admin for feedback about app or any complaints regarding the delivery.</p>" + 
								"<p><strong>Remarks:</strong> Use the <em>white blank section</em> in the ordering page</p>" + 
								"<p> a) to enter any special requests about food ingredients</p>" + 
								"<p> b) <strong>to enter house No. for TTS delivery.</strong></p>" + 
								"<p> c) to enter drink upgrades in case of KFC/McDonald's order</p>" + 
								"<p><strong><u> </u></strong></p>" + 
								"<p>   <strong><u> </u></strong></p>";
		TextView tvOF = (TextView) v.findViewById(R.id.tvOtherFeatures);
		tvOF.setText(getHtmlText(otherFeatures));
		
		String ffs =	"<p>1) FFS MART is a virtual minimart where you can order things available in a normal convenience store such as KK or 7-eleven " +
									"   " + "<strong>except alcohol or pork items</strong>. Place your order by simply typing in the 'Remarks' section the items you need. Delivery is subject to " +
									"availability of items and the amount of your order will be determined only at the time of delivering. Delivery charges are applied.</p>" +
						"<p>2) For ordering from KFC/McD: In case of <strong>drink upgrade, specify in 'Remarks' section</strong>. Extra charges associated with upgrading will only be " +
									"determined at the time of delivery and it will be added to your current cost. All items are subject to availability and items like 'Breakfast menu' are " +
									"only available at specific times.</p>";
		TextView tvFfs =  (TextView) v.findViewById(R.id.tvFFS);
		tvFfs.setText(getHtmlText(ffs));
	}
	
	@SuppressWarnings("deprecation")
	private CharSequence getHtmlText(String html) {
		return Html.fromHtml(html);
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
		// Both arrays are sized from ids, so contentIds and imageIds need at least as many entries
		// or the loop reads past their ends.
		tvs = new LinearLayout[ids.length];
		ivs = new ImageView[ids.length];
		for(int i = 0 ; i < ids.length ; i++) {
			LinearLayout ll = (LinearLayout) rootView.findViewById(ids[i]);
			// The fragment itself handles every header tap and tells them apart by view id in
			// onClick.
			ll.setOnClickListener(this);
			tvs[i] = (LinearLayout) rootView.findViewById(contentIds[i]);
			ivs[i] = (ImageView) rootView.findViewById(imageIds[i]);
		}
	}

	@Override
	public void onClick(View v) {
		// Each tap walks all four sections, opening the match and closing the rest. Tapping ll_3
		// shows the content at index 2 and hides 0, 1 and 3; tapping a header that is already open
		// leaves it open.
		for(int i = 0 ; i < ids.length ; i++) {
			if(v.getId() == ids[i]) {
				tvs[i].setVisibility(View.VISIBLE);
				ivs[i].setImageResource(R.drawable.minus);
			} else {
				tvs[i].setVisibility(View.GONE);
				ivs[i].setImageResource(R.drawable.plus);
			}
		}
	}

	  // slide the view from its current position down by its own height and hide it
	  public void slideToBottom(View view){
	      // Moves along Y only, from 0 to the view's height in pixels; a 120 px view moves 120 px
	      // down over 500 ms.
	      TranslateAnimation animate = new TranslateAnimation(0,0,0,view.getHeight());
	      animate.setDuration(500);
	      // Keeps the end position after the animation finishes instead of snapping back.
	      animate.setFillAfter(true);
	      view.startAnimation(animate);
	      // Visibility changes right after the animation starts, not when it ends.
	      view.setVisibility(View.GONE);
	  }

	  // slide the view from its current position up by its own height and show it
	  public void slideToTop(View view){
	      // The negative height moves the view up; a 120 px view goes from 0 to -120 px over the
	      // same 500 ms.
	      TranslateAnimation animate = new TranslateAnimation(0,0,0,-view.getHeight());
	      animate.setDuration(500);
	      animate.setFillAfter(true);
	      view.startAnimation(animate);
	      view.setVisibility(View.VISIBLE);
	  }
	  
}
