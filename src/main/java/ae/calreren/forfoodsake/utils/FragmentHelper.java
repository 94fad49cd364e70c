/*
 * Navigates between screens by numeric id, keeping the current and previous ids and several UI
 * flags in static fields shared across the app. showFragment maps an id to a newly built fragment
 * and records the id change. It then shows or hides the play-game image on MainActivity and puts
 * the fragment into the content frame, naming the back-stack entry after the id. Some ids are menu
 * resource ids and others are small constants, so the values must stay distinct.
 * MainActivity.ivPlayGame must be set before any call.
 */
package ae.calreren.forfoodsake.utils;

import ae.calreren.forfoodsake.ContactUsFragment;
import ae.calreren.forfoodsake.CurrentOrdersFragment;
import ae.calreren.forfoodsake.FeedbackFragment;
import ae.calreren.forfoodsake.HowToOrderFragment;
import ae.calreren.forfoodsake.MainActivity;
import ae.calreren.forfoodsake.MenuPageFragment;
import ae.calreren.forfoodsake.MyNotificationsFragment;
import ae.calreren.forfoodsake.MyRewardsFragment;
import ae.calreren.forfoodsake.OrderHistoryDetailsFragment;
import ae.calreren.forfoodsake.OrderHistoryFragment;
import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.SettingsFragment;
import ae.calreren.forfoodsake.WheelOfFortuneFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class FragmentHelper
{
  public static boolean isFFS = false;
  public static long currFragmentId = 0l;
  public static long prevFragmentId = -1l;
  /**
   * TransitionStyle starts as forward, and showFragment sets it back to forward whenever it has a
   * fragment to commit.
   */
  public static int  TransitionStyleForward = 1;
  public static int  TransitionStyleBackward = 0;
  public static int TransitionStyle = TransitionStyleForward;
  /**
   * Cleared the first time showFragment is asked for the id that is already current.
   */
  public static boolean isFirstTime = true;
  /**
   * While false, showFragment only shows a toast and changes no ids or flags.
   */
  public static boolean navigatable = true;


  /**
   * Set by most branches of showFragment; a repeated or unmatched id keeps the previous value,
   * which is then applied again.
   */
  public static boolean showTryme;

  //defining fragment IDs
  

  public static long HomeFragment = 0l;
  /**
   * These ids come from menu item resources while most others are fixed small numbers; if two
   * values were equal, the first matching branch would win.
   */
  public static long OrderHistoryFragment = R.id.mn_the_usuals;
  public static long CurrentOrdersFragment = R.id.mn_current_orders;
  public static long WheelOfFortune = 99;
  public static long SettingsFragment = R.id.mn_my_profile;
  
  public static long FeedBackFragment = 1;
  public static long HowToOrderFragment = 2;
  public static long ContactUsFragment = 3;
  public static long MyRewardsFragment = 4;
  public static long OrderSummaryFragment = 12;
  public static long MenuPageFragment = 11;
  public static long OrderHistoryDetailFragment = 13;
  public static long OrderHistoryDetailRingerFragment = 14;

  public static long NotificationNonAvailabilityFragment = 21;
  public static long NotificationOrderSuccessFragment = 22;
  public static long MyNotificationFragment = R.id.mn_notifications;

 
  

  public static void showFragment(FragmentActivity act, long fragmentId)
  {
    if (!navigatable)
    {
      Toast.makeText(act, "You cannot move from here", Toast.LENGTH_SHORT).show();
    }
    else
    {
      Fragment fragment = null;

      // Asking for the current id builds no fragment, yet the ids and the play-game image are
      // still updated and the error log runs.
      if (fragmentId != currFragmentId)
      {
    	  // Home and order summary only set the flag and build no fragment, so they also end in
    	  // the error log.
    	  if(fragmentId==HomeFragment){
        	  showTryme = true;
    	  }
        else if(fragmentId==OrderHistoryFragment){
        	fragment = new OrderHistoryFragment();
        	showTryme = true;

        }
        else if (fragmentId == SettingsFragment)
        {
          fragment = new SettingsFragment();
          showTryme = true;

        }
        else if(fragmentId == HowToOrderFragment){
        	fragment = new HowToOrderFragment();
        	showTryme = true;
        }
        else if(fragmentId == ContactUsFragment){
        	fragment = new ContactUsFragment();
        	showTryme = true;
        }
        else if(fragmentId == FeedBackFragment){
        	fragment = new FeedbackFragment();
        	showTryme = true;
        }
        else if(fragmentId == MyRewardsFragment){
        	fragment = new MyRewardsFragment();
        	showTryme = true;
        }
        else if(fragmentId == WheelOfFortune){
        	fragment = new WheelOfFortuneFragment();
        	showTryme = false;


        }
        else if(fragmentId == NotificationNonAvailabilityFragment){

        }
        else if(fragmentId == MenuPageFragment){
        	fragment = new MenuPageFragment();
        	showTryme = false;
        }
        else if(fragmentId == OrderSummaryFragment){
        	showTryme = false;

        }

        else if(fragmentId == OrderHistoryDetailFragment){
        	fragment = new OrderHistoryDetailsFragment();
        	showTryme = true;

        }
        
        
        else if(fragmentId == CurrentOrdersFragment){
            fragment = new CurrentOrdersFragment();
        	showTryme = true;

        }
        else if(fragmentId == MyNotificationFragment){
            	fragment = new MyNotificationsFragment();
        		showTryme = true;

        }

      }
      else
      {
        if (isFirstTime)
        {
          isFirstTime = false;
        }
      }
      // Ids are recorded even when nothing is committed, so moving from 0 to 12 sets prev to 0 and
      // current to 12 with no transaction.
      prevFragmentId = currFragmentId;
      currFragmentId = fragmentId;
      showHideTryMe(showTryme);

      if (fragment != null)
      {
        FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
        if(TransitionStyle != TransitionStyleForward){
          TransitionStyle = TransitionStyleForward;
        }

        // A freshly constructed fragment has not been added yet, so the replace path is the one
        // that runs here.
        if (fragment.isAdded())
        {
          ft.show(fragment);
        }
        else
        {
          ft.replace(R.id.content_frame, fragment);
          // Back-stack entries are named by the id's decimal text, so id 11 becomes "11".
          ft.addToBackStack("" + currFragmentId);
        }
        ft.commit();
      }
      else
      {
        Log.e("FragmentHelper", "Error in creating fragment");
      }
    }
  }

  /**
   * VISIBLE when true, and GONE when false so the image also takes no layout space.
   */
  private static void showHideTryMe(boolean value) {
	  if(value){
    	MainActivity.ivPlayGame.setVisibility(View.VISIBLE);
	  }else{
	    	MainActivity.ivPlayGame.setVisibility(View.GONE);
	  }
	
}

}
