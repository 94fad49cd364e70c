/*
 * Runs the Parse push registration in BaseTask off the main thread and passes a BaseResponse,
 * built from its connected and success flags, to the listener.
 */
package ae.calreren.forfoodsake.webservices.request;

import ae.calreren.forfoodsake.models.response.BaseResponse;
import ae.calreren.forfoodsake.webservices.BaseTask;
import ae.calreren.forfoodsake.webservices.RequestListener;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class ParseInitRequest extends AsyncTask<Void, Void, Void> {

    private Context context;
    private RequestListener<BaseResponse> listener;
    private BaseResponse response;

    public ParseInitRequest(Context context, RequestListener<BaseResponse> requestListener) {
        this.context = context;
        this.listener = requestListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        BaseTask bs = new BaseTask(context);
        // A null url makes BaseTask.fetch register for push instead of posting, and the payload is
        // ignored on that path.
        JSONObject jo = bs.fetch(null, null);
        response = new BaseResponse(jo);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            // Runs on the main thread; a null listener leaves the registration with no callback.
            listener.onCompleted(response);
        }
    }
}
