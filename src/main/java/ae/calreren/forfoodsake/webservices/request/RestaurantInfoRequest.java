/*
 * Posts a login payload on a background thread through BaseTask and turns the reply into a
 * RestaurantsInfo that is passed to the listener on the main thread.
 */
package ae.calreren.forfoodsake.webservices.request;

import ae.calreren.forfoodsake.models.RestaurantsInfo;
import ae.calreren.forfoodsake.webservices.BaseTask;
import ae.calreren.forfoodsake.webservices.RequestListener;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class RestaurantInfoRequest extends AsyncTask<JSONObject, Void, Void> {

    private Context context;
    private RequestListener<RestaurantsInfo> listener;
    private RestaurantsInfo restaurantsInfo;

    /**
     * Null until doInBackground finishes; the listener receives this same object.
     */
    public RestaurantsInfo getRestaurantsInfo() {
        return restaurantsInfo;
    }

    public RestaurantInfoRequest(Context context, RequestListener<RestaurantsInfo> requestListener) {
        this.context = context;
        this.listener = requestListener;
    }

    @Override
    protected Void doInBackground(JSONObject... params) {
        BaseTask bt = new BaseTask(context);
        JSONObject jo = null;
        try {
            // Only the first argument is sent; execute() with no payload throws
            // ArrayIndexOutOfBoundsException, caught here as its superclass, and jo stays null.
            jo = bt.fetch("http://api.example/restaurant/public/student/login", params[0]);
        }
        catch (IndexOutOfBoundsException o)
        {
            o.printStackTrace();
        }
        // Built on the background thread with the context, even when jo is null.
        restaurantsInfo = new RestaurantsInfo(jo, context);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            // A null listener leaves the result available only through getRestaurantsInfo.
            listener.onCompleted(restaurantsInfo);
        }
    }
}
