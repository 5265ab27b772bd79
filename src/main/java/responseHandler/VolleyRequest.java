/*
 * Sends a JSON object by POST and hands either the parsed JSON reply or an error text to a
 * VolleyResponseListener. The callbacks are delivered on the main thread, as Volley does.
 */
package responseHandler;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;
import org.tellevex.mycareer.R;

public class VolleyRequest {

    public static void POST_METHOD_JSON_OBJECT(Activity activity, String url, JSONObject params, final VolleyResponseListener listener) {

        // The path is joined straight onto the base_url string resource with no separator added,
        // so "auth/login" only resolves if the base already ends in a slash.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, activity.getString(R.string.base_url) + url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success only onResponseJsonObj is called; the listener's onResponse
                        // is not used here.
                        listener.onResponseJsonObj(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error's toString becomes the message, which gives the error class
                        // name and any detail text, not the response body.
                        listener.onError(String.valueOf(error));
                    }
                });
        // Each call builds and starts a new request queue of its own.
        Volley.newRequestQueue(activity).add(request);
    }
}
