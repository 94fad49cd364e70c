/*
 * Holds an optional student id and turns it into a JSON object, adding the studentId key only when
 * the id has been set.
 */
package ae.calreren.forfoodsake.models.request;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {

	public final static String STUDENT_ID = "studentId";

	private String studentId;

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public JSONObject toJson() {

		JSONObject jo = new JSONObject();
		if (studentId != null) {
			try {
				jo.put(STUDENT_ID, studentId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jo;
	}
}
