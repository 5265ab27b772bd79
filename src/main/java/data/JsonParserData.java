/*
 * Gson target for server replies: LoginFragment checks status against "success" and reads the
 * security token from data; fields absent from the JSON stay null.
 */
package data;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class JsonParserData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;

    public JsonObject data;

    public String msg;

    public String total;

    public String user_id;

    public String height;

    public String revenue;

    public String otp;

    public String responseCode;
}
