/*
 * Performs one blocking network step for the request tasks and reports the outcome as a
 * JSONObject. fetch first checks connectivity, then either registers this install for Parse push
 * when url is null, or posts attrs to url and replaces jo with the parsed reply. Either path sets
 * isSuccess when it completes. fetch then writes the connected and success flags into jo, so
 * callers always get those two keys alongside any server fields. Instances keep state between
 * calls, and each request task builds a fresh one.
 */
package ae.calreren.forfoodsake.webservices;

import ae.calreren.forfoodsake.MainActivity2;
import ae.calreren.forfoodsake.R;
import ae.calreren.forfoodsake.utils.ConnectionDetector;
import ae.calreren.forfoodsake.utils.Datas;

import android.content.Context;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.PushService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseTask {

    private HttpPost httpPost;
    private Context con;
    private DefaultHttpClient httpclient;
    boolean isConnected = false;
    boolean isSuccess = false;
    /**
     * Starts empty and is replaced only when execute parses a reply; otherwise fetch returns just
     * the two flags.
     */
    private JSONObject jo;

    public BaseTask(Context con) {
        this.con = con;
        jo = new JSONObject();
    }

    /**
     * Must run off the main thread, since both branches block on network I/O.
     */
    public JSONObject fetch(String url, JSONObject attrs){
        ConnectionDetector cd = new ConnectionDetector(con);
        if (cd.isConnectedToInternet()) {
            this.isConnected = true;
            if (url == null) {
                // a null url means parse init
                initParse();
            } else {
                execute(url, attrs);
            }
        }
        // Written last, so these flags overwrite any connected or success keys from the server;
        // offline gives {connected:false, success:false}, and an unparseable reply gives
        // {connected:true, success:false}.
        try {
            jo.put("connected", isConnected);
            jo.put("success", isSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    private void initParse(){
        try {
            ParseInstallation.getCurrentInstallation().save();
            PushService.setDefaultPushCallback(con, MainActivity2.class, R.drawable.ic_launcher);
            // Subscribes to a per-device channel named from the device id and to a shared student
            // channel, both targeting MainActivity2.
            PushService.subscribe(con, "channel" + Datas
                    .getDeviceId(con), MainActivity2.class, R.drawable.ic_launcher);
            PushService.subscribe(con, "channelfood_sake_channel_student", MainActivity2.class,
                    R.drawable.ic_launcher);
            // Reached only if every Parse call above returned without throwing ParseException.
            this.isSuccess = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void execute(String url, JSONObject attrs) {
        httpclient = new DefaultHttpClient();
        httpPost = new HttpPost(url);
        try {
            if (attrs!= null) {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // The whole payload travels as a single URL-encoded form field named json.
                nameValuePairs.add(new BasicNameValuePair("json", attrs.toString()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Log.d("JSON(SERVICE)", attrs.toString());
            }
            HttpResponse response = httpclient.execute(httpPost);
            String json = EntityUtils.toString(response.getEntity());
            Log.d("SERVVICERESPONSE", json);
            try {
                // A reply that is not a JSON object leaves jo empty and isSuccess false.
                jo = new JSONObject(json);
                this.isSuccess = true;
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the client's connections whether or not the post threw; a new client is
            // created on every call.
            httpclient.getConnectionManager().shutdown();
        }
    }
}
