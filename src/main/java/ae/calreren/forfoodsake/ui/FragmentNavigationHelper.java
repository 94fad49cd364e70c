/*
 * Opens screens by swapping fragments into the activity's R.id.content_frame container. Each show
 * method packs its inputs into a Bundle under keys defined by the target fragment, then calls
 * pushFragment, which attaches the Bundle as the fragment's arguments and commits a replace
 * transaction. The only shared state is the MainActivity2 reference, whose support FragmentManager
 * serves both pushing and popping. popFragment undoes pushes by popping the back stack, and
 * reports whether anything was there to pop.
 */
package ae.calreren.forfoodsake.ui;

import ae.calreren.forfoodsake.ContactUsFragment;
import ae.calreren.forfoodsake.FeedbackFragment;
import ae.calreren.forfoodsake.MainActivity2;
import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.models.Order;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurentMenuItem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.ArrayList;

public class FragmentNavigationHelper {

	/**
	 * Every transaction and pop goes through this activity's support FragmentManager, so its
	 * layout must contain R.id.content_frame.
	 */
	private MainActivity2 mActivity;
	
	public FragmentNavigationHelper(MainActivity2 mActivity) {
		this.mActivity = mActivity;
	}
	
	public void showUserDetailsFragment(int display_type) {
		Bundle b = new Bundle();
		b.putInt(UserDetailsFragment.DISPLAY_TYPE, display_type);
		pushFragment(new UserDetailsFragment(), b, false, false);
	}
	
	/**
	 * loadRestaurants travels as a boolean argument that HomeFragment checks in onCreateView: true
	 * fetches the list from the server, false builds the grid from the local database.
	 */
	public void showHomeFragment(boolean addTobackStack, boolean loadRestaurants){
		Bundle b = new Bundle();
		b.putBoolean(HomeFragment.EXTRA_LOAD_RESTAURANTS, loadRestaurants);
		pushFragment(new HomeFragment(), b, false, addTobackStack);
	}
	
	/**
	 * putParcelable needs Restaurant to be Parcelable, and the menu page is built from this copy
	 * of the restaurant.
	 */
	public void showMenuPage(Restaurant res, boolean addToBackStack){
		Bundle b = new Bundle();
		b.putParcelable(MenuPageFragment.EXTRA_RESTAURANT, res);
		pushFragment(new MenuPageFragment(), b, false, addToBackStack);
	}
	
	public void showOrderSummaryPage(Restaurant res, boolean addToBackStack){
		Bundle b = new Bundle();
		b.putParcelable(OrderSummaryFragment.EXTRA_RESTAURANT, res);
		pushFragment(new OrderSummaryFragment(), b, false, addToBackStack);
	}
	
	public void showFeedBackFragment(boolean addToBackStack){
		pushFragment(new FeedbackFragment(), false, addToBackStack);
	}
	
	public void showHowTorderFragment(boolean addToBackStack){
		pushFragment(new HowToOrderFragment(), false, addToBackStack);
	}
	
	public void showContactUsFragment(boolean addToBackStack){
		pushFragment(new ContactUsFragment(), false, addToBackStack);
	}
	
	public void showOrderHistoryFragment(int displayType){
		Bundle b = new Bundle();
		b.putInt(OrderHistoryFragment.DISPLAY_TYPE, displayType);
		pushFragment(new OrderHistoryFragment(), b, false, false);
	}	
	
	public void showOrderStatusFragment(Order selOrder){
		Bundle b = new Bundle();
		b.putParcelable(OrderStatusFragment.EXTRA_ORDER, selOrder);
		pushFragment(new OrderStatusFragment(), b, false, false);
	}
	
	public void showOrderConfirmedFragment(Order o, boolean addToBack){
		Bundle b = new Bundle();
		b.putParcelable(OrderSuccessFragment.EXTRA_ORDER, o);
		pushFragment(new OrderSuccessFragment(), b, false, false);
	}	
	
	/**
	 * The order and its menu items both travel in the arguments; the list goes in as a parcelable
	 * ArrayList, so each RestaurentMenuItem must be Parcelable too.
	 */
	public void showOrderFailedFragment(Order o, ArrayList<RestaurentMenuItem> menuItems, boolean addToBack){
		Bundle b = new Bundle();
		b.putParcelable(OrderFailedFragment.EXTRA_ORDER, o);
		b.putParcelableArrayList(OrderFailedFragment.EXTRA_MENUITEMS, menuItems);
		pushFragment(new OrderFailedFragment(), b, false, addToBack);
	}	
	
	public void showNotificationFragment(boolean addTobac){
		pushFragment(new NotificationsFragment(), false, addTobac);
	}
	
	/**
	 * Returns true only when the back stack held an entry and a pop was queued; otherwise it logs
	 * and returns false so the caller can handle back itself.
	 */
	public boolean popFragment() {
		FragmentManager fm = mActivity.getSupportFragmentManager();
		boolean pop = false;
		if (fm.getBackStackEntryCount() > 0) {
			pop = true;
			fm.popBackStack();
		} else {
			Log.i("MainActivity", "nothing on backstack, calling super");
		}
		return pop;
	}
	
	/**
	 * popBackStack is asynchronous, so the entry count is not refreshed between iterations and
	 * each call sees the same count; a count of zero or less does nothing.
	 */
	public void popFragment(int count){
		for(int i=0;i<count;i++)
			popFragment();
	}
	
	/**
	 * Screens that need no arguments pass null, which skips setArguments.
	 */
	private void pushFragment(Fragment fragment, boolean shouldAnimate, boolean addToBackStack) {  
		pushFragment(fragment, null, shouldAnimate, addToBackStack);
	}
    
    /**
     * replace removes whatever fragment is in content_frame. commit only schedules the
     * transaction, and committing after the activity has saved its state throws
     * IllegalStateException.
     */
    private void pushFragment(Fragment fragment, Bundle args, boolean shouldAnimate, boolean addToBackStack) {
        
        // Arguments are set on a freshly constructed fragment before commit, which is required
        // because setArguments is not allowed once a fragment is added.
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        
        if (args != null) {
            fragment.setArguments(args);
        }
        
        // Every transaction is put on the back stack, whatever addToBackStack says.
        ft.addToBackStack(fragment.getClass().getName());
        
        // The back-stack entry is named after the fragment's class, so the same screen pushed
        // twice gives two entries with one name.
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }
}
