/*
 * Base of the typed replies: subclasses call super(jo) for the three common values and then read
 * their own keys from the same object. The opt getters never throw, so a reply missing all of them
 * reads as false, false and 0.
 */
package ae.calreren.forfoodsake.models.response;

import org.json.JSONObject;

/**
 * Reads what BaseTask.fetch returns: its "connected" and "success" flags and the server's
 * "result" code (0 when absent, as after Parse init).
 */
public class BaseResponse {

	private boolean connected;

	private boolean success;

	private int result;

	public BaseResponse(JSONObject jo) {
		connected = jo.optBoolean("connected");
		success = jo.optBoolean("success");
		// Example: {"success":true,"result":2} reads as connected false, success true and result
		// 2.
		result = jo.optInt("result");
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * True when a reply was parsed (or Parse init succeeded), whatever its result code.
	 */
	public boolean isSuccess() {
		return success;
	}

	public int getResult() {
		return result;
	}

}
