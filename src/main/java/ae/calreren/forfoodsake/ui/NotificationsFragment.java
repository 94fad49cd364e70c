/*
 * Lists the notifications stored in the database, each with its text, date and restaurant logo. A
 * long press asks for confirmation, then deletes the notification from the database and removes it
 * from the list. The adapter is built over the loaded list itself, so removing an item through the
 * adapter keeps positions in line with that list.
 */
package ae.calreren.forfoodsake.ui;

import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.models.MyNotification;
import ae.calreren.forfoodsake.models.Restaurant;
import ae.calreren.forfoodsake.persistance.DbUtility;
import ae.calreren.forfoodsake.persistance.RestaurantDataSource;
import ae.calreren.forfoodsake.utils.Utility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationsFragment extends BaseFragment {
	private ListView lvMyNotifications;
	private List<MyNotification> list;
	private NotificationAdapter adapter;
	private FragmentActivity context;
	private DbUtility db;
	private TextView tvNothing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_my_notifications, container, false);
		context = getActivity();
		db = new DbUtility(getDbHelper());
		// Loaded once when the view is created, and the long-press handlers look items up by
		// position in this list.
		list = db.getAllNotification();
		initViews(rootView);
		initListView();
		initListeners();
		return rootView;
	}
	private void initListeners() {
		lvMyNotifications.setOnItemLongClickListener(onLongClick);
	}
	
	private void initViews(View rootView) {
		lvMyNotifications = (ListView) rootView
				.findViewById(R.id.lv_my_notifications);
		tvNothing = (TextView) rootView.findViewById(R.id.tvNothing);
	}

	AdapterView.OnItemLongClickListener onLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning false leaves the long press unconsumed.
			NotificationsFragment.this.showDeleteAlert(position);
			return false;
		}
	};
	
	/**
	 * pos is captured when the dialog opens and used only if OK is pressed.
	 */
	protected void showDeleteAlert(final int pos) {
		new AlertDialog.Builder(context).setTitle("ALERT")
				.setMessage("Are you sure?\nDo you want to delete?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteFromDb(pos);
						dialog.dismiss();
					}
				}).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	protected void deleteFromDb(int pos) {
		// The database row goes first, by id, and then the same position is removed from the
		// adapter's backing list.
		db.deleteNotificationById(list.get(pos).getId());
		adapter.remove(adapter.getItem(pos));
		adapter.notifyDataSetChanged();
	}

	private void initListView() {
		// The empty message is shown only when nothing is loaded at creation.
		if(list.size()==0)
			tvNothing.setVisibility(View.VISIBLE);
		adapter = new NotificationAdapter();
		lvMyNotifications.setAdapter(adapter);
	}

	public class NotificationAdapter extends ArrayAdapter<MyNotification> {
		private LayoutInflater layoutInflater;
		public NotificationAdapter() {
			super(context, 0, list);
			layoutInflater = LayoutInflater.from(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.my_notification_row, null);
				holder = new ViewHolder();
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.ivRestLogo = (ImageView) convertView.findViewById(R.id.ivResLogo);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The holder fills every view on each bind, so a recycled row shows only the new
			// notification.
			holder.setData(getItem(position));
			return convertView;
		}

		public class ViewHolder {
			private MyNotification mItem;
			private ImageView ivRestLogo;
			private TextView tvContent, tvDate;
			RestaurantDataSource rdDataSource;

			public MyNotification getNotification() {
				return mItem;
			}
			
			public void setData(MyNotification item) {
				this.mItem = item;
				tvContent.setText(mItem.getContent());
				// The restaurant is looked up on every bind just to pick its logo.
				Restaurant res=db.getRestaurantById(item.getRestId());
				SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
				Log.d("TIMESTAMP",""+mItem.getTimeStamp());
				// A recycled row must not keep the logo of the notification it showed before.
				ivRestLogo.setImageDrawable(null);
				try{
					// The timestamp is read as milliseconds for Date and shown as day-month-year,
					// for example "05-03-2021". The date is set before the logo, so it still shows
					// if the logo step throws, for instance when no restaurant is found.
					tvDate.setText(sdf.format(new Date(mItem.getTimeStamp())));
					ivRestLogo.setImageResource(Utility.logos[res.getDisplayOrder()]);
				}catch(Exception e){
					e.printStackTrace();
				}
			
			}
		}
	}
}
