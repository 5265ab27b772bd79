/*
 * Passes the text of each incoming SMS to one listener kept in a static field, so any receiver
 * instance the system creates reaches it. Calling bind again replaces the listener, and messages
 * that arrive while none is bound are dropped.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import listener.OTPListener;

public class OtpReader extends BroadcastReceiver {

    private static OTPListener otpListener;

    public static void bind(OTPListener listener) {
        otpListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getMessagesFromIntent decodes the intent's pdus extra, and each message it yields gets
        // its own callback.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if (otpListener != null) {
                otpListener.otpReceived(message.getMessageBody());
            }
        }
    }
}
