/*
 * Callback that takes received message text; LoginFragment implements it to fill in and verify the
 * OTP.
 */
package listener;

public interface OTPListener {


    void otpReceived(String messageText);
}
