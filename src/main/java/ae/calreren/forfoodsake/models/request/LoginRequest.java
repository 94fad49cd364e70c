/*
 * Adds the profile fields to the JSON that BaseRequest builds. These fields have setters only and
 * are read only by toJson. A login request sets none of them, and a register request sets all
 * four.
 */
package ae.calreren.forfoodsake.models.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of `login` (student id only) and `register` (student id and the profile fields). A field
 * left null is left out of the JSON.
 */
public class LoginRequest extends BaseRequest {

	private String name;

	private String gender;

	private String nationality;

	private String phone;

	public void setName(String name) {
		this.name = name;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public JSONObject toJson() {
		// Starts from the superclass's object, so the keys BaseRequest adds are kept and the
		// profile keys go into the same object.
		JSONObject jo = super.toJson();
		try {
			jo.put("name", name);
			jo.put("phone", phone);
			jo.put("nationality", nationality);
			jo.put("gender", gender);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

}
