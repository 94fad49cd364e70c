/*
 * Callback that receives a JSONObject result when a web service call completes.
 */
package ae.calreren.forfoodsake.listeners;

import org.json.JSONObject;

public interface OnWebServiceCompleted {

	void WebServiceCompleted(JSONObject result);
	

}
