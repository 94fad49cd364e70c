/*
 * Submits an order payload on a background thread through BaseTask and passes the wrapped reply to
 * a listener on the main thread.
 */
package ae.calreren.forfoodsake.webservices.request;

import ae.calreren.forfoodsake.models.response.OrderSubmitResponse;
import ae.calreren.forfoodsake.webservices.BaseTask;
import ae.calreren.forfoodsake.webservices.RequestListener;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class OrderSubmitRequest extends AsyncTask<JSONObject, Void, Void> {

    private final Context context;
    private final RequestListener<OrderSubmitResponse> listener;
    private OrderSubmitResponse response;

    public OrderSubmitRequest(Context context, RequestListener<OrderSubmitResponse> requestListener) {
        this.context = context;
        this.listener = requestListener;
    }

    @Override
    protected Void doInBackground(JSONObject... params) {
        BaseTask bt = new BaseTask(context);
        JSONObject jo = null;
        try {
            // Only the first argument is sent; calling execute() with no payload throws
            // ArrayIndexOutOfBoundsException, a subclass caught here, and jo stays null.
            jo = bt.fetch("http://api.example/restaurant/public/student/order", params[0]);
        }
        catch (IndexOutOfBoundsException o)
        {
            o.printStackTrace();
        }
        // Built even when jo is null, so OrderSubmitResponse receives null on that path.
        response = new OrderSubmitResponse(jo);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            // A null listener means the result is computed but discarded.
            listener.onCompleted(response);
        }
    }
}
