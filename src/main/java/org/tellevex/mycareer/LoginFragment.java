/*
 * Runs a two-step phone login: the mobile number is posted to the login endpoint, and a successful
 * reply supplies a security token and opens an OTP dialog. The entered or SMS-read code is then
 * posted with that token to the verify endpoint. One request method serves both steps, keyed by
 * the endpoint path, and the number, token and code pass between steps through instance fields. A
 * verify success stores a logged-in flag, opens MainActivity and closes the host activity.
 */
package org.tellevex.mycareer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chaos.view.PinView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import data.JsonParserData;

import listener.OTPListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import receivers.OtpReader;

import responseHandler.VolleyRequest;
import responseHandler.VolleyResponseListener;

import utils.CommonUtils;

import static AppConstants.AppConstants.DEVICE_TOKEN;
import static AppConstants.AppConstants.FACEBOOK_TOKEN;
import static AppConstants.AppConstants.LOGGED_IN;
import static AppConstants.AppConstants.MOBILE_NUMBER;
import static AppConstants.AppConstants.OTP;
import static AppConstants.AppConstants.SEC_TOKEN;

public class LoginFragment extends Fragment implements View.OnClickListener , OTPListener {

    /**
     * Each path is both the request URL passed to VolleyRequest and the switch key that picks the
     * request body and the response branch, so the two must stay distinct.
     */
    private static final String LOGIN = "auth/login";
    private static final String VALIDATE_OTP = "auth/verifyOtp";

    private Activity activity;
    /**
     * strMobileNumber is set by checkValidation, securityToken by a LOGIN success, and otp by the
     * verify button or otpReceived; getParams reads them, so each must be set before its request.
     */
    private String strMobileNumber , securityToken , otp , fbToken , strPassword;
    private Context context;
    private TextInputEditText editTextLoginMobile;
    private AlertDialog dialogOTP;
    /**
     * Stays null until the first OTP dialog is built; otpReceived uses that to ignore messages
     * that arrive before the dialog exists.
     */
    private PinView pinView;
    private final String TAG ="Login Fragment";


    public LoginFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        activity = getActivity();

        // Hands this fragment to OtpReader as its OTPListener, so message text can reach
        // otpReceived.
        OtpReader.bind(this);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.login_layout_new,container,false);
        getId(view);

        return view;


    }

    private void getId(View view) {

        Button loginButton = view.findViewById(R.id.loginButton);
        editTextLoginMobile = view.findViewById(R.id.editTextLoginMobile);
        loginButton.setOnClickListener(this);
        fbToken = CommonUtils.getStringPreferences(context,FACEBOOK_TOKEN);
        // Logs only whether the token is present, not its value.
        CommonUtils.showLogMesage("fbToken ",fbToken == null ? "null" : "set");

    }


    /**
     * Builds the JSON body for the given endpoint path; any path other than the two constants, or
     * a JSONException, gives null.
     */
    private JSONObject getParams(String methodType){
        JSONObject object = null;

        switch (methodType){

            case LOGIN:

                try
                {

                    object = new JSONObject();
                    object.put(MOBILE_NUMBER,strMobileNumber);
                    object.put(DEVICE_TOKEN,"1377");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;

            case VALIDATE_OTP:
                try
                {

                    object = new JSONObject();
                    object.put(OTP,otp);
                    object.put(SEC_TOKEN,securityToken);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
        }

        return object;
    }

    private void otpAPI(final String requestUrl) {


        // The same requestUrl chooses the body here and the branch in onResponseJsonObj, so the
        // callback always handles the reply to its own request.
        VolleyRequest.POST_METHOD_JSON_OBJECT(activity, requestUrl, getParams(requestUrl), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error"+ message);
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS"+ response);

            }

            @Override
            public void onResponseJsonObj(JSONObject json) {
                String responseCode = null;


                // Gson maps the reply onto JsonParserData; keys not in the JSON leave their fields
                // null, which is why status is null-checked below.
                JsonParserData parserData = new Gson().fromJson(json.toString(),JsonParserData.class);
                CommonUtils.showLogMesage(TAG,requestUrl);

                if (parserData != null){
                    responseCode = parserData.status;
                    switch (requestUrl){
                        case LOGIN:
                            if (responseCode != null && responseCode.equals("success")){
                                // The dialog is shown first and the token is then taken from data
                                // and kept both in the field, for the verify body, and in
                                // preferences.
                                customDialog();
                                JsonObject dataObj = parserData.data;
                                securityToken = dataObj.get(SEC_TOKEN).getAsString();
                                CommonUtils.saveStringPreferences(context,SEC_TOKEN,securityToken);
                            }

                            break;

                        case VALIDATE_OTP:
                            // Any status other than "success" falls through with no action in
                            // either branch.
                            if (responseCode != null && responseCode.equals("success")){

                                // The logged-in flag is saved before MainActivity starts, and
                                // finishing the host activity removes the login screen from the
                                // task.
                                CommonUtils.saveBooleanPreferences(context,LOGGED_IN,true);
                                Intent i = new Intent(activity,MainActivity.class);
                                activity.startActivity(i);
                                activity.finish();

                            }
                    }

                }

            }
        });

    }

    /**
     * Parses the object's toString() text; non-object JSON such as an array or bare string, or a
     * parse failure, gives null.
     */
    private static JSONObject objectToJSONObject(Object object){
        Object json = null;
        JSONObject jsonObject = null;
        try {
            json = new JSONTokener(object.toString()).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json instanceof JSONObject) {
            jsonObject = (JSONObject) json;
        }
        return jsonObject;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.loginButton:
                CommonUtils.showLogMesage("fbToken ","loginButton");
                    if (CommonUtils.isInternetConnected(context)){
                          if (checkValidation())
                           otpAPI(LOGIN);
                    }else {
                        CommonUtils.showInternetDialog(context);
                    }

                break;

            // The close icon lives in the dialog layout and gets this listener only in
            // customDialog, so dialogOTP is already built whenever this case runs.
            case R.id.imageViewClose:
                dialogOTP.dismiss();
                break;
        }

    }

    /**
     * Stores the trimmed text in strMobileNumber as a side effect, for the LOGIN body. Text
     * shorter than 10 characters fails: "98765" (length 5) shows the toast and field error. The
     * length test also covers the empty case, and there is no upper bound or digit check.
     */
    private boolean checkValidation() {
        strMobileNumber = editTextLoginMobile.getText().toString().trim();
        if (strMobileNumber.equals("" ) || strMobileNumber.length() < 10){
            CommonUtils.showToast(context,getString(R.string.invalid_number));
            editTextLoginMobile.setError(getString(R.string.enter_mobile_number));
            return false;

        }
        return true;

    }


    @SuppressLint("SetTextI18n")
    private void customDialog() {

        // A repeated LOGIN success, as after a resend, calls this again, so any visible dialog is
        // closed before a new one replaces it.
        if (dialogOTP != null && dialogOTP.isShowing()){
            dialogOTP.dismiss();
        }
        dialogOTP = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = dialogOTP.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.otp_dialog_layout, null);
        dialogOTP.setView(dialogView);
        dialogOTP.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogOTP.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  // to make Background which is behind dialog transparent....


        Button buttonOtpVerify = dialogView.findViewById(R.id.buttonOtpVerify);
        pinView = dialogView.findViewById(R.id.pinViewOtp);
        TextView countryCode = dialogView.findViewById(R.id.tvMobile);
        ImageView imageViewClose = dialogView.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(this);

        final Button btnGetNewOTP = dialogView.findViewById(R.id.btnGetNewOTP);
        // Shows the number as entered, prefixed with "+91-".
        countryCode.setText("+91"+"-"+editTextLoginMobile.getText().toString());

        // Counts down 60 s in 1 s ticks with resend disabled. 9000 ms left gives sec 9, shown as
        // "09" after the label; 15000 ms shows "15". getString needs an attached fragment, so once
        // getActivity() is null the dialog is dismissed instead.
        final CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetNewOTP.setClickable(false);
                long sec = millisUntilFinished/ 1000;
                if (sec < 10) {
                    if (getActivity() != null) {
                        btnGetNewOTP.setText(getString(R.string.getNewOTPin) + "0" + sec);
                    }else {
                        dialogOTP.dismiss();
                    }
                } else {
                    if (getActivity() != null) {
                        btnGetNewOTP.setText(getString(R.string.getNewOTPin) + sec);
                    }else {
                        dialogOTP.dismiss();
                    }
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, resend becomes clickable and the label switches to the
                // plain get-new-OTP text.
                btnGetNewOTP.setClickable(true);
                btnGetNewOTP.setText(R.string.getNewOTP);

            }
        }.start();

        btnGetNewOTP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restarts the 60 s countdown and repeats the login request, which sends a new
                // OTP.
                countDownTimer.start();
                otpAPI(LOGIN);

            }
        });

        buttonOtpVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty PIN only shows a toast; otherwise the countdown is cancelled and the
                // dialog closed before the code is sent.
                if (pinView.getText().toString().equals("")){

                    CommonUtils.showToast(context,"No otp found please wait");
                }
                else {
                    countDownTimer.cancel();
                    otp = pinView.getText().toString();
                    dialogOTP.dismiss();
                    otpAPI(VALIDATE_OTP);
                }


            }
        });

        dialogOTP.show();
        dialogOTP.setCanceledOnTouchOutside(false);


    }
    @Override
    public void otpReceived(String messageText) {
        if (pinView == null) {
            return;
        }
        // Keeps only the digits of the message, for example "Code: 4821." becomes "4821".
        otp = messageText.replaceAll("\\D+","");
        pinView.setText(otp);
        pinView.setAnimationEnable(true);
        // Reads the code back from the PinView, so otp matches what the view actually holds.
        otp = pinView.getText().toString();
        if (otp.equals("")){

            CommonUtils.showToast(context,"No otp found please wait");

        }
        else {
            // Waits 2000 ms so the filled PIN can be seen, then closes the dialog if it is still
            // showing and sends the code for verification.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialogOTP.isShowing()){
                        dialogOTP.dismiss();
                    }
                  otpAPI(VALIDATE_OTP);

                }
            }, 2000);

        }

    }
}
