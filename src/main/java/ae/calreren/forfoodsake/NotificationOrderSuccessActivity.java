/*
 * Shows the success notice for the order in Datas.pushData: the restaurant's logo, looked up
 * locally by display order, and the order number. The OK button just closes the activity.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.persistance.RestaurantDataSource;
import ae.calreren.forfoodsake.utils.Datas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;

public class NotificationOrderSuccessActivity extends Activity {

	private TextView tvOrderNo;
	private ImageView ivInnerLogo;
	private Button btOkay;
	private String restaurantId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_notification_order_success);
		initViews();
	}

	private void initViews() {
		ivInnerLogo = (ImageView) findViewById(R.id.iv_order_success_res_logo);
		tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
		btOkay = (Button) findViewById(R.id.bt_okay);
		btOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			restaurantId = Datas.pushData.getString("restaurantId");
			// The display order read from the local database is used as an index into
			// Datas.innerLogos, so it must fall within that array.
			int displayOrder = new RestaurantDataSource(this)
					.getDisplayOrder(restaurantId);
			ivInnerLogo.setImageResource(Datas.innerLogos[displayOrder]);
			// If reading "restaurantId" throws, this line is skipped and the order number is never
			// shown.
			tvOrderNo.setText("Order No " + Datas.pushData.getString("orderId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
