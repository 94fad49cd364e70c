package ae.calreren.forfoodsake.models.response;

import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.OrderItem;

/**
 * Holds an order and one OrderItem; both fields start out null.
 */
public class OrderSummery {
	
	/**
	 * The main order
	 */
	private Order order;
	
	/**
	 * The main orders items 
	 */
	private OrderItem orderItems;
}
