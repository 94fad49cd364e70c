/*
 * Reads the common flags through BaseResponse, then takes the new order's number from the same
 * JSON object.
 */
package ae.calreren.forfoodsake.models.response;

import org.json.JSONObject;

/**
 * Reply of `order`; orderId is the new order's number ("" when absent).
 */
public class OrderSubmitResponse extends BaseResponse {

	private String orderId;

	public OrderSubmitResponse(JSONObject jo) {
		super(jo);
		orderId = jo.optString("orderId");
	}

	public String getOrderId() {
		return orderId;
	}

}
