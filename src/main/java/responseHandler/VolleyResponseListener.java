/*
 * Callbacks through which a request reports an error message or a reply; VolleyRequest uses
 * onError and onResponseJsonObj.
 */
package responseHandler;

import org.json.JSONObject;

public interface VolleyResponseListener {

    void onError(String message);

    void onResponse(Object response);

    void onResponseJsonObj(JSONObject json);
}
