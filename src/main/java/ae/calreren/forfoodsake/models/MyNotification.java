package ae.calreren.forfoodsake.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table. The id is generated on insert, so leave it at 0 for new rows.
 */
@DatabaseTable
public class MyNotification {
	@DatabaseField(generatedId=true)
	private int id;

	@DatabaseField
	private int title;

	@DatabaseField
	private String content;

	@DatabaseField
	private int restLogo;

	@DatabaseField
	private String restId;
	
	@DatabaseField
	private long timeStamp;

	/**
	 * @return the restId
	 */
	public String getRestId() {
		return restId;
	}

	/**
	 * @param resId
	 *            the restId to set
	 */
	public void setRestId(String resId) {
		this.restId = resId;
	}

	public int getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(int title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the restLogo
	 */
	public int getRestLogo() {
		return restLogo;
	}

	/**
	 * @param restLogo
	 *            the restLogo to set
	 */
	public void setRestLogo(int restLogo) {
		this.restLogo = restLogo;
	}

	/**
	 * Stamps the creation time in milliseconds since the epoch. ORMLite also calls this
	 * no-argument constructor when loading a row, then overwrites timeStamp with the stored value.
	 */
	public MyNotification() {
		this.timeStamp = System.currentTimeMillis();
	}
	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long time_stamp) {
		this.timeStamp = time_stamp;
	}

	

	public int getId() {
		return id;
	}

	

	public void setId(int id) {
		this.id = id;
	}

}
