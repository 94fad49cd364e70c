/*
 * Keeps the currently selected Restaurant in one static field shared across the whole process,
 * read and written through static accessors. The instance field holds an eagerly created
 * singleton, and the private constructor blocks any other construction.
 */
package ae.calreren.forfoodsake.common;

import ae.calreren.forfoodsake.models.Restaurant;

public class RestaurantHelper {
	
	public static Restaurant currRestaurant;
	public static RestaurantHelper instance = new RestaurantHelper();

	public static Restaurant getCurrRestaurant() {
		return currRestaurant;
	}

	public static void setCurrRestaurant(Restaurant currRestaurant) {
		RestaurantHelper.currRestaurant = currRestaurant;
	}

	/**
	 * @param instance the instance to set
	 */
	public static void setInstance(RestaurantHelper instance) {
		RestaurantHelper.instance = instance;
	}

	/**
	 * @return the instance
	 */
	public RestaurantHelper getInstance() {
		return instance;
	}

	private RestaurantHelper(){}
}
