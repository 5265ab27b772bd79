/*
 * Static helpers for one private preference file named MyCareer, debug logging, short toasts, and
 * a connectivity check with its warning dialog. Each preference helper reopens the file by name,
 * so values written through one Context are read back through any other Context of the app.
 */
package utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class CommonUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("MyCareer", Context.MODE_PRIVATE);
    }

    public static String getStringPreferences(Context context, String key) {
        // A key that was never saved gives null.
        return preferences(context).getString(key, null);
    }

    public static void saveStringPreferences(Context context, String key, String value) {
        // apply writes to disk in the background, but later reads in the same process already see
        // the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void saveBooleanPreferences(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void showLogMesage(String tag, String message) {
        Log.d(tag, message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // offline. A network that is present but still connecting also gives false.
        return info != null && info.isConnected();
    }

    public static void showInternetDialog(Context context) {
        // A null listener on the OK button means a click only dismisses the dialog.
        new AlertDialog.Builder(context).setMessage("No internet connection").setPositiveButton(android.R.string.ok, null).show();
    }
}
