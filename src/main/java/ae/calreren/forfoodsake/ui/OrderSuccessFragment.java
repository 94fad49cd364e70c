/*
 * Confirmation screen for a placed order passed in as a parcelable extra: it shows the restaurant
 * banner and the order number, and the OK button returns to the home screen.
 */
package ae.calreren.forfoodsake.ui;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.persistance.DbUtility;
import ae.calreren.forfoodsake.utils.Utility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class OrderSuccessFragment extends BaseFragment {

	public static final String EXTRA_ORDER = "extra_order";

	private ImageView ivInnerLogo;
	private String restaurantId;
	private Order order;
	private Button btOkay;
	private DbUtility db;
	private FragmentNavigationHelper navHelper;
	private TextView tvOrderNo;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflateView(inflater,
				R.layout.fragment_notification_order_success, container, false);

		db = new DbUtility(getDbHelper());
		navHelper = new FragmentNavigationHelper(mContext);
		// Must be read before initViews, which uses it for the restaurant lookup and the order
		// number.
		order = (Order) getParcelable(EXTRA_ORDER);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		ivInnerLogo = (ImageView) v.findViewById(R.id.iv_order_success_res_logo);
		tvOrderNo = (TextView) v.findViewById(R.id.tv_order_no);

		btOkay = (Button) v.findViewById(R.id.bt_okay);
		btOkay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navHelper.showHomeFragment(true,true);
			}
		});
		// The restaurant's display order indexes Utility.banners. Any exception, such as a failed
		// lookup or an out-of-range index, is logged, and if it is thrown before the text is set
		// the order number stays blank.
		try {
			Restaurant res = db.getRestaurantById(order.getResId());
			ivInnerLogo.setImageResource(Utility.banners[res.getDisplayOrder()]);
			tvOrderNo.setText("Order No " + order.getOrderNo());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
