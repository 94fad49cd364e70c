/*
 * Shows the restaurant picker as a grid of logo images and opens a restaurant's menu when a logo
 * is tapped. When its arguments ask for it, it first runs two chained network requests under a
 * progress dialog, then replaces the stored restaurant data and builds the grid from the database.
 * Any failure shows an alert whose positive button finishes the activity. A grid cell's position
 * doubles as the restaurant's display order, linking the adapter, the click listener and the
 * database lookup.
 */
package ae.calreren.forfoodsake.ui;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.common.Constants;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.models.RestaurantsInfo;
import ae.calreren.forfoodsake.models.request.LoginRequest;
import ae.calreren.forfoodsake.models.response.BaseResponse;
import ae.calreren.forfoodsake.persistance.DbUtility;
import ae.calreren.forfoodsake.persistance.PreferenceManagerHelper;
import ae.calreren.forfoodsake.utils.Utility;
import ae.calreren.forfoodsake.webservices.RequestListener;
import ae.calreren.forfoodsake.webservices.request.ParseInitRequest;
import ae.calreren.forfoodsake.webservices.request.RestaurantInfoRequest;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment{

	private GridView gvRestaurants;
	private DbUtility db;
	/**
	 * Filled from the database; the grid only checks it for null, because the cell count comes
	 * from Utility.logos.
	 */
	private List<Restaurant> restaurants;
	private PreferenceManagerHelper pm;
	private FragmentNavigationHelper navHelper;
	private Context context;
	public static final String EXTRA_LOAD_RESTAURANTS = "load_restaurants";
	
	/**
	 * Alert code for network and server failures; onPositiveButtonClicked finishes the activity
	 * when it sees it.
	 */
	private static final int REQUEST_FAILED = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// A new DbUtility and FragmentNavigationHelper are made on every call, including when the
		// old view is reused.
		db = new DbUtility(getDbHelper());
		navHelper = new FragmentNavigationHelper(mContext);
		View rootView = null;
		// Reuse the view if it was created earlier, to save inflating it again.
		if (getCurrentView() == null) {
			rootView = inflateView(inflater, R.layout.fragment_home, container,
					false);
			initViews(rootView);
			// The flag is set by FragmentNavigationHelper.showHomeFragment.
			if(getExtraBoolean(EXTRA_LOAD_RESTAURANTS))
				loadRestaurants();
			else
				initGridView();
		} else {
			// A view that still has a parent cannot be added to the new container, which would
			// throw, so it is detached from its old parent first.
			rootView = getCurrentView();
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View rootView) {
		gvRestaurants = (GridView) rootView.findViewById(R.id.gvRestaurants);
	}
	
	/**
	 * A null list from the database shows the unknown-error alert and leaves the grid without an
	 * adapter or click listener.
	 */
	private void initGridView() {
		restaurants = db.getAllRestaurants();
		if (restaurants != null) {
			gvRestaurants.setAdapter(new RestaurantsAdapter());
			gvRestaurants.setOnItemClickListener(restaurantsClickListener);
		} else {
			showAlertDialog(getString(R.string.unknown_error_msg));
		}
	}

	private AdapterView.OnItemClickListener restaurantsClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid position is passed on as the restaurant's display order.
			showRestaurantMenu(position);
		}
	};	
	
	 class RestaurantsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One cell per logo; cell i opens the restaurant whose display order is i, so the logo
			// order must match the stored display orders.
			return Utility.logos.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A new square ImageView is built only when no recycled view is given; its side is 40%
			// of the screen width, so a 1080 px wide screen gives 432 x 432 cells.
			if (convertView == null) {
				DisplayMetrics display = getResources().getDisplayMetrics();
				int screenWidth = display.widthPixels;
				int colWidth = (int) (screenWidth * 0.4);
				imageView = new ImageView(mContext);
				imageView
						.setLayoutParams(new AbsListView.LayoutParams(colWidth, colWidth));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			} else {
				imageView = (ImageView) convertView;
			}

			// The logo is set on every call because a recycled view still shows the image from its
			// previous position.
			imageView.setImageResource(Utility.logos[position]);
			return imageView;
		}
	}

     /**
      * A missing restaurant and a closed one both give the same closed toast; an open one pushes
      * the menu page onto the back stack.
      */
     private void showRestaurantMenu(int displayOrder) {
		Restaurant res = db.getRestaurantByDisplayOrder(displayOrder);
		if(res!=null && res.getStatus()!=Constants.restaurantClosed){
			db.getMenuItemsByRestaurantId(res.getRestaurantId());
			navHelper.showMenuPage(res, true);
		}else{
			showToast(getString(R.string.restaurant_closed_msg));
		}
	}
	
	 /**
	  * The progress dialog stays up across both requests. Each failure branch hides it and shows
	  * an alert with REQUEST_FAILED, and on success it is hidden only after the save finishes.
	  */
	 private void loadRestaurants(){
		 showProgressDialog();
			ParseInitRequest req = new ParseInitRequest(mContext, new RequestListener<BaseResponse>() {

				@Override
				public void onCompleted(BaseResponse object) {
					if(!object.isConnected()){
						showAlertDialog("Alert", getString(R.string.no_internet_msg), "OK", "", REQUEST_FAILED, null);
						hideProgressDialog();
						return;
					}
					// The device id goes in the request body as the student id, serialized with
					// toJson.
					LoginRequest Lreq = new LoginRequest();
					Lreq.setStudentId(Utility.getDeviceId(mContext));
					RestaurantInfoRequest req=new RestaurantInfoRequest(mContext,new RequestListener<RestaurantsInfo>() {
							@Override
							public void onCompleted(RestaurantsInfo object) {
								if(!object.isConnected()){
									hideProgressDialog();
									showAlertDialog("Alert", getString(R.string.no_internet_msg), "OK", "", REQUEST_FAILED, null);
									return;
								}
								if(!object.isSuccess()){
									hideProgressDialog();
									showAlertDialog("Alert", getString(R.string.unknown_error_msg), "OK", "", REQUEST_FAILED, null);
									return;
								}
								saveDetails(object);
							}
						});
					req.execute(Lreq.toJson());								
				}
			});
			req.execute();
	 }
	 
	/**
	 * All stored restaurant info is deleted before the new data is saved in the background. The
	 * grid is rebuilt only in the callback, so it reads the newly saved rows.
	 */
	private void saveDetails(RestaurantsInfo object) {
		DbUtility ut = new DbUtility(getDbHelper());
		ut.deleteAllRestaurantInfo();
		ut.saveRestaurantInfoInBackground(object, new DbUtility.OnSaveCompleted() {			
			@Override
			public void onSaveComplete() {
				initGridView();
				// Calls hideActionMenus(false) and disableDrawer(false) once the data is in place.
				hideActionMenus(false);
				disableDrawer(false);				
				hideProgressDialog();
			}
		});		
	}
	 
	@Override
	public void onPositiveButtonClicked(DialogInterface dialog, int alertCode,
			Object... params) {
		// Any REQUEST_FAILED alert ends the activity; other codes only go to the superclass.
		if(alertCode == REQUEST_FAILED){
			mContext.finish();
		}
		super.onPositiveButtonClicked(dialog, alertCode, params);
	}	
}
