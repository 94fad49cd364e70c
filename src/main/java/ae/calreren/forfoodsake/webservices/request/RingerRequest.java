/*
 * Posts a ringer payload on a background thread through BaseTask and passes the wrapped status
 * reply to a listener on the main thread.
 */
package ae.calreren.forfoodsake.webservices.request;

import ae.calreren.forfoodsake.models.response.BaseResponse;
import ae.calreren.forfoodsake.webservices.BaseTask;
import ae.calreren.forfoodsake.webservices.RequestListener;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class RingerRequest extends AsyncTask<JSONObject, Void, Void> {

    private Context context;
    private RequestListener<BaseResponse> listener;
    private BaseResponse response;

    public RingerRequest(Context context, RequestListener<BaseResponse> requestListener) {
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
            jo = bt.fetch("http://api.example/restaurant/public/student/ringer", params[0]);
        }
        catch (IndexOutOfBoundsException o)
        {
            o.printStackTrace();
        }
        // Built even when jo is null, so BaseResponse receives null on that path.
        response = new BaseResponse(jo);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            // A null listener means the reply is parsed but discarded.
            listener.onCompleted(response);
        }
    }
}
