/*
 * A delivery location that is stored as an ORMLite entity and parsed from JSON, and whose name
 * also serves as its display text. DPDataSource builds instances through the no-argument
 * constructor and setters.
 */
package ae.calreren.forfoodsake.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ORMLite table keyed by the server's location id.
 */
@DatabaseTable
public class DeliveryPoint {

	/**
	 * The server's location id is the primary key, so ids must be unique within the table.
	 */
	@DatabaseField(id = true)
	private String id;

	@DatabaseField
	private String name;

	/**
	 * Needed by ORMLite and DPDataSource, which create the object first and set its fields
	 * afterwards.
	 */
	public DeliveryPoint() {
	}

	/**
	 * One entry of the `login` reply's deliveryPoints. A missing key stops parsing there.
	 */
	public DeliveryPoint(JSONObject jo) {
		try {
			// When locationId is missing, name also stays null; when only locationName is missing,
			// id is kept.
			id = jo.getString("locationId");
			name = jo.getString("locationName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name, which is what the suggestion lists show and put in the text field.
	 */
	@Override
	public String toString() {
		return name;
	}

}
