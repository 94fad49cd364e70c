/*
 * Plain holder for one reward row: the order number it came from, the reward text, a numeric
 * status and the student reward id. It does no parsing of its own; callers fill it through the
 * setters.
 */
package ae.calreren.forfoodsake.models;

/**
 * One entry of the `rewards` reply, as MyRewardsFragment fills it.
 */
public class MyReward {

	private String orderNo;

	private String reward;

	private int status;

	private String studentRewardId;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	/**
	 * 1 and 2 show "Claim" (only 2 can be claimed), 3 claimed, 4 delivered.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStudentRewardId() {
		return studentRewardId;
	}

	public void setStudentRewardId(String studentRewardId) {
		this.studentRewardId = studentRewardId;
	}

}
