/*
 * Posts a JSON payload to a fixed base address plus a function path on a background thread, then
 * hands a JSONObject to an OnWebServiceCompleted listener on the main thread. onPreExecute can
 * show a blocking progress dialog, doInBackground stores the raw reply text in json, and
 * onPostExecute parses it and adds a sysresult key naming the outcome. The listener must be set
 * before the task finishes, or the result is dropped.
 */
package ae.calreren.forfoodsake.webservices;

import ae.calreren.forfoodsake.listeners.OnWebServiceCompleted;
import ae.calreren.forfoodsake.utils.ConnectionDetector;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceHelper extends AsyncTask<Void, Void, Void> {

    private Context con;
    private String function;
    private JSONObject attrs;
    private HttpClient httpclient;
    private HttpPost httpPost;
    private HttpResponse response;
    private String json;
    private OnWebServiceCompleted listener;
    /**
     * doInBackground only ever sets notConnected; onPostExecute picks the final tag from that and
     * from whether json parsed.
     */
    private String res = "UNKNOWN";
    private ProgressDialog p;
    private boolean showProgressDialog;
    /**
     * function is appended with no separator, so a function of "order" gives the base address
     * followed directly by order.
     */
    private String IP = "http://api.example/restaurant/public/student/";

    public WebServiceHelper(Context con, String function, JSONObject attrs, boolean
            showProgressDialog) {
        this.attrs = attrs;
        this.con = con;
        this.function = function;
        this.showProgressDialog = showProgressDialog;
    }

    public void setOnWebServiceCompletedListener(OnWebServiceCompleted listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // The dialog cannot be cancelled, so the UI stays blocked until onPostExecute dismisses
        // it.
        if (showProgressDialog) {
            p = new ProgressDialog(con);
            p.setMessage("Please wait");
            p.setCancelable(false);
            p.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        httpclient = new DefaultHttpClient();
        httpPost = new HttpPost(IP + function);
        ConnectionDetector cd = new ConnectionDetector(con);
        // When offline nothing is sent and json stays null.
        if (cd.isConnectedToInternet()) {
            try {
                if (attrs != null) {
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("json", attrs.toString()));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    Log.d("JSON(SERVICE)", attrs.toString());
                }
                response = httpclient.execute(httpPost);
                json = EntityUtils.toString(response.getEntity());
                Log.d("SERVVICERESPONSE", json);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        } else {
            this.res = "notConnected";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (p != null) {
            p.dismiss();
        }
        // Starts empty so that a failed parse still yields an object that carries sysresult.
        JSONObject jo = new JSONObject();
            try {
                // json is null when no reply was read; the code relies on that surfacing as the
                // NullPointerException handled next.
                jo = new JSONObject(json);
                this.res = "success";
            } catch (NullPointerException e) {
                e.printStackTrace();
                // With no reply, notConnected means the device was offline; otherwise the post
                // itself failed, for example with an IOException in doInBackground.
                if (this.res.equals("notConnected")) {
                    this.res = "NetworkError";
                } else {
                    this.res = "TimeOut";
                }
            } catch (org.apache.http.ParseException e) {
                this.res = "parseException";
                e.printStackTrace();
            } catch (org.json.JSONException e) {
                this.res = "jsonException";
                e.printStackTrace();
            }
        // Offline gives {sysresult:"NetworkError"}; a reply of {"id":1} gives {"id":1,
        // sysresult:"success"}, overwriting any sysresult key sent by the server.
        try {
            jo.put("sysresult", res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            // Called on the main thread with the parsed fields plus sysresult.
            listener.WebServiceCompleted(jo);
        }
        super.onPostExecute(result);
    }
}
