/*
 * Central store of shared values: HTML help strings shown to users, integer codes for order
 * status, menu item availability and restaurant open state, result codes, a polling interval and
 * web service endpoints. Most code sets appear twice, once in a nested class and once as top-level
 * static fields with the same values. The nested OrderStatus and RestaurantStatus fields are
 * final. The top-level copies and the MenuStatus fields are plain static fields, so any caller can
 * reassign them at run time.
 */
package ae.calreren.forfoodsake.common;

public class Constants {

	/**
	 * The help texts below hold HTML markup. Edits must keep the tags balanced and the entities
	 * such as &lsquo; intact.
	 */
	public final static String ffsHelp = "<p>1) FFS MART is a virtual minimart where you can order things available in a normal convenience store such as KK or 7-eleven    <strong>except alcohol or pork items</strong>. Place your order by simply typing in the 'Remarks' section the items you need. Delivery is subject to "
			+ "availability of items and the amount of your order will be determined only at the time of delivering. Delivery charges are applied.</p>"
			+ "<p>2) For ordering from KFC/McD: In case of <strong>drink upgrade, specify in 'Remarks' section</strong>. Extra charges associated with upgrading will only be "
			+ "determined at the time of delivery and it will be added to your current cost. All items are subject to availability and items like 'Breakfast menu' are "
			+ "only available at specific times.</p>";
	
	/**
	 * Each step is its own paragraph, and the &lsquo; and &rsquo; entities put curly quotes around
	 * the button labels, so the text must be rendered as HTML rather than shown raw.
	 */
	public final static String orderHelp = "<p>&nbsp;</p><p>1. Choose Your Favourite or Preferred Diner/Restaurant</p><p>2. Choose Your Favourite or Preferred Dish/Drink</p><p>3. Click <b>&lsquo;order&rsquo;</b> to place the order,"
			+ " enter your location and click <b>&lsquo;I&rsquo;ll go with it&rsquo;</b> to confirm your order.</p><p>4. Receive Order Number and wait for notification from restaurant.</p>"
			+ "<p>5. Monitor status of your order via <b>&lsquo;Current Orders&rsquo;</b></p><p>6. Patiently wait for the Magic to happen!</p>" ;
	/**
	 * The redemption rule described here (100 bites per RM10, only in hundreds) is display text
	 * only; nothing in this class computes or enforces it.
	 */
	public final static String otherHelp="<p><strong>Bites: </strong><em>Bites</em> are rewards points you automatically collect while placing orders through this app. <em>Bites</em> can be only redeemed in hundreds and hence collect "
			+ " minimum 100 bites to start using. Each 100 <em>bites</em> are equivalent to RM10 discount on the particular order you place using <em>bites</em>  "
			+ " redemption.</p><p>  <strong>The Usuals</strong>  "
			+ " : Use 'The Usuals' under <em>cart</em> menu for quick ordering your usual menus.</p><p> <strong>Current Orders</strong> "
			+ " : For viewing status of your current order, go to 'Current Orders' under <em>cart</em> menu. It also enables you to place more order using 'Order More'  "
			+ " button.</p><p> <strong>My profile/My Bites/My Notifications</strong> "
			+ " : Use 'My profile/My Bites/My Notifications' under <em>person </em>menu to view your personal profile or bites or notifications/promotions from "
			+ "  restaurants.</p><p>  <strong>Restaurants</strong>  "
			+ " : Use 'Restaurants' in the left<em> list view</em> <em>menu</em> to view list of restaurants</p><p> <strong>Feedback</strong> "
			+ " : Use 'Feedback' in the left<em> list view</em> <em>menu</em> to give your feedbacks for each restaurant.</p><p> <strong>Contact us:</strong> "
			+ " Use 'Contact us' in the left<em> list view</em> <em>menu</em> to contact admin for feedback about app or any complaints regarding the delivery.</p>"
			+ "<p><strong>Remarks:</strong> Use the <em>white blank section</em> in the ordering page</p><p> a) to enter any special requests about food ingredients</p><p> b) <strong>to enter house No. for TTS delivery.</strong></p>"
			+ "<p> c) to enter drink upgrades in case of KFC/McDonald's order</p><p><strong><u> </u></strong></p><p>  "
			+ " <strong><u> </u></strong></p>";
	
	/**
	 * Status codes run from 1 to 7 but do not follow lifecycle order (in progress is 7, after
	 * completed at 6), so compare them for equality, never numerically, to judge progress.
	 */
	public static class OrderStatus {
		public static final int orderPlaced = 1;
		public static final int orderNoticed = 2;
		public static final int orderConfirmed = 3;
		public static final int orderCancelled = 4;
		public static final int orderDelayed = 5;
		public static final int orderCompleted = 6;
		public static final int orderInProgress = 7;

	}

	/**
	 * Order status integer values
	 */
	
	public static int orderPlaced = 1;
	/**
	 * These top-level fields repeat the OrderStatus values but are not final; Order takes its
	 * default from the nested final orderPlaced, so a change here does not reach it.
	 */
	public static int orderNoticed = 2;
	public static int orderConfirmed = 3;
	public static int orderCancelled = 4;
	public static int orderDelayed = 5; 
	public static int orderCompleted = 6;
	public static int orderInProgress = 7;
	
	
	/**
	 * Availability uses 0 for not available, 1 for available and 2 for not available now, so a
	 * zero-initialised int reads as not available.
	 */
	public static class MenuStatus {
		public static int itemAvilable = 1;
		public static int itemNotAvailable = 0;
		public static int itemNotAvailableNow = 2;
	}
	/**
	 * Mirrors MenuStatus; the two copies are independent fields and can drift apart if either is
	 * reassigned.
	 */
	public static int itemAvilable = 1;
	public static int itemNotAvailable = 0;
	public static int itemNotAvailableNow = 2;
	
	
			
	/**
	 * The four result codes 990, 991, 1111 and 2222 are distinct, so one int can report any of
	 * them without ambiguity.
	 */
	public static int noInternet = 990;
	public static int timeOut = 991;
	
	public static int success = 1111;
	public static int error = 2222;
	
	/**
	 * 1000 * 10 gives 10,000 milliseconds, that is ten seconds, held as a long.
	 */
	public static long OrderFetctIntervel = 1000 * 10;
	
	/**
	 * Closed is 0 and opened is 1, so a default int field reads as closed.
	 */
	public static class RestaurantStatus{
		   public static final int restaurantClosed=0;
		   public static final int restaurantOpened=1;
	}
	
	public static int restaurantClosed =0;
	public static int restaurantOpened =1;
	
	
	public static int delayTime = 2;

	/**
	 * Each endpoint is the private base address joined with a path suffix when the class
	 * initialises, so changing the base moves all four endpoints together.
	 */
	public static class ServiceURL {
		private static final String IP = "https://backend.example/restaurant/public/student/";
		public static final String RESTAURANT_INFO = IP + "login";
		public static final String REGISTER = IP + "register";
		public static final String ORDER_SUBMIT = IP + "order";
		public static final String  RINGER = IP +"ringer";
	}
}
