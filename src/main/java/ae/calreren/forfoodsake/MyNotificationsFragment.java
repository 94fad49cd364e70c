/*
 * Lists the notifications stored through NotificationDataSource and lets the user delete one with
 * a long press followed by a confirmation dialog. Each database access opens its own
 * NotificationDataSource and closes it when done. The list is loaded once in onCreateView, and
 * deletions then remove the row from both the database and the adapter.
 */
package ae.calreren.forfoodsake;

import ae.calreren.forfoodsake.adapters.MyNotificationAdapter;
import ae.calreren.forfoodsake.models.MyNotification;
import ae.calreren.forfoodsake.persistance.NotificationDataSource;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyNotificationsFragment extends Fragment {

    private ListView lvMyNotifications;
    private MyNotificationAdapter adapter;
    private FragmentActivity context;
    private TextView tvNothing;

    AdapterView.OnItemLongClickListener onLongClick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            showDeleteAlert(position);
            // Returning false reports the long click as not consumed.
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_notifications, container, false);
        // The context must be stored before initListView, which opens the data source with it.
        context=getActivity();
        initViews(rootView);
        initListView();
        initListeners();
        return rootView;
    }

    private void initListeners() {
        lvMyNotifications.setOnItemLongClickListener(onLongClick);
    }

    private void initViews(View rootView) {
        lvMyNotifications=(ListView) rootView.findViewById(R.id.lv_my_notifications);
        tvNothing=(TextView) rootView.findViewById(R.id.tvNothing);
    }

    /**
     * pos is captured for the OK handler; the row is deleted only on OK, and CANCEL just closes
     * the dialog.
     */
    protected void showDeleteAlert(final int pos) {

        new AlertDialog.Builder(context)
                .setTitle("ALERT")
                .setMessage("Are you sure?\nDo you want to delete?")
                .setPositiveButton("OK",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deleteFromDb(pos);
                                dialog.dismiss();
                            }

                        })

                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    protected void deleteFromDb(int pos) {
        NotificationDataSource nd = new NotificationDataSource(context);
        // The row is deleted by the item's title. The delete must run while position pos still
        // refers to that item, that is, before the adapter removal below shifts the list.
        nd.deleteById(adapter.getItem(pos).getTitle());
        nd.close();
        adapter.remove(adapter.getItem(pos));
        adapter.notifyDataSetChanged();
    }

    private void initListView() {

        NotificationDataSource nd = new NotificationDataSource(context);
        ArrayList<MyNotification> list = nd.getAll();
        // tvNothing is made visible only here, when the list is empty at load time.
        if(list.size()==0){
            tvNothing.setVisibility(View.VISIBLE);
        }
        adapter = new MyNotificationAdapter(context, list);
        lvMyNotifications.setAdapter(adapter);
        // The data source is closed once the list has been read; the adapter keeps the returned
        // list.
        nd.close();
    }

}
