/*
 * Robolectric tests of the login flow. Each test starts the package's launcher activity, enters a
 * mobile number and reaches BackendStub over real HTTP on localhost. It then checks the OTP
 * dialog, the stored security token and the start of MainActivity. The stub server runs once for
 * the whole class, and its SMS list lets a test read the OTP that was sent. Replies arrive on
 * Volley's threads, so answered waits by counting the log lines LoginFragment writes per handled
 * path, which stops an earlier answer in the same test from ending the wait.
 */
package org.tellevex.mycareer;

import static AppConstants.AppConstants.LOGGED_IN;
import static AppConstants.AppConstants.SEC_TOKEN;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Telephony;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;
import utils.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static HttpServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop(0);
    }

    private void launch() throws Exception {
        // The launcher activity is taken from the manifest rather than named here; setup then
        // creates, starts and resumes it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launcher, intent).setup();
        activity = controller.get();
    }

    // runs the action, then lets the main looper run until LoginFragment has handled the backend's answer to path
    private static void answered(String path, Runnable action) throws Exception {
        long before = answers(path);
        action.run();
        // The loop runs at most 200 rounds of 50 ms, about 10 s. Sleeping lets Volley's threads
        // deliver the reply, and idle runs the callback they posted to the paused main looper.
        for (int i = 0; i < 200 && answers(path) == before; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Exactly one new answer is required, so a timeout or a doubled answer fails here.
        assertEquals(before + 1, answers(path));
    }

    private static long answers(String path) {
        // Counts the debug lines tagged Login Fragment whose message equals the path; callers
        // compare the count before and after an action.
        return ShadowLog.getLogsForTag("Login Fragment").stream().filter(log -> log.msg.equals(path)).count();
    }

    private void login(String mobile) throws Exception {
        ((TextView) activity.findViewById(R.id.editTextLoginMobile)).setText(mobile);
        answered("auth/login", () -> activity.findViewById(R.id.loginButton).performClick());
    }

    private static Dialog otpDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String sentOtp() {
        // Keeps only the digits of the latest SMS text, so "Your MyCareer OTP is 042137" gives
        // "042137" with its leading zero intact.
        return BackendStub.SMS.get(BackendStub.SMS.size() - 1).replaceAll("\\D+", "");
    }

    private void verify(String otp) throws Exception {
        ((TextView) otpDialog().findViewById(R.id.pinViewOtp)).setText(otp);
        answered("auth/verifyOtp", () -> otpDialog().findViewById(R.id.buttonOtpVerify).performClick());
    }

    private void receiveSms(String body) throws Exception {
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The body is encoded as UTF-16 big-endian, and its byte count is the last byte of the
        // fixed header. The whole is sent as one 3gpp PDU in the pdus extra, which is the form
        // getMessagesFromIntent reads.
        pdu.write(new byte[] {0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x62, 0x21, 0x11, 0, 0, 0, 0, (byte) text.length});
        pdu.write(text);
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"));
        // Idling the main looper delivers the broadcast to the registered receivers.
        shadowOf(getMainLooper()).idle();
    }

    private boolean loggedIn() {
        // Reads the same preference file that CommonUtils writes, and gives false when the flag
        // was never stored.
        return app.getSharedPreferences("MyCareer", Context.MODE_PRIVATE).getBoolean(LOGGED_IN, false);
    }

    private void assertMainOpened() {
        // getNextStartedActivity removes the intent it returns, so the check consumes it.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(loggedIn());
    }

    @Test
    public void startsOnLoginScreenAndBackFinishes() throws Exception {
        launch();
        assertTrue(((LoginActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof LoginFragment);
        assertTrue(activity.findViewById(R.id.editTextLoginMobile).isShown());
        assertTrue(activity.findViewById(R.id.loginButton).isShown());
        // recreate goes through a configuration change. Finding exactly one fragment afterwards
        // shows the login fragment was restored, not added a second time.
        activity = controller.recreate().get();
        assertEquals(1, ((LoginActivity) activity).getSupportFragmentManager().getFragments().size());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForOtpOnlyForValidNumberWithNetwork() throws Exception {
        launch();
        // SMS is static and shared by every test, so the count is taken first to measure only this
        // test's sends.
        int sent = BackendStub.SMS.size();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, the click is expected to show only the no-internet alert.
        shadowOf(manager).setActiveNetworkInfo(null);
        TextView mobile = activity.findViewById(R.id.editTextLoginMobile);
        mobile.setText("9876543210");
        activity.findViewById(R.id.loginButton).performClick();
        assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        shadowOf(manager).setActiveNetworkInfo(network);
        // A five-digit number is expected to be refused locally with a toast and a field error.
        mobile.setText("98765");
        activity.findViewById(R.id.loginButton).performClick();
        assertEquals(app.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.enter_mobile_number), mobile.getError());

        login("9876543210");
        assertEquals(sent + 1, BackendStub.SMS.size());
        assertEquals("+91-9876543210", ((TextView) otpDialog().findViewById(R.id.tvMobile)).getText().toString());
        assertTrue(((TextView) otpDialog().findViewById(R.id.btnGetNewOTP)).getText().toString().startsWith(app.getString(R.string.getNewOTPin)));
        // A successful login call must leave the backend's token in the preferences.
        assertNotNull(CommonUtils.getStringPreferences(app, SEC_TOKEN));
    }

    @Test
    public void verifiesOnlyTheSentOtp() throws Exception {
        launch();
        login("9876543210");
        String otp = sentOtp();
        // With the pin field still empty, the click is refused locally and the dialog stays open.
        otpDialog().findViewById(R.id.buttonOtpVerify).performClick();
        assertEquals("No otp found please wait", ShadowToast.getTextOfLatestToast());
        assertTrue(otpDialog().isShowing());
        // Picks a code that surely differs from the sent one: if the sent OTP happens to be
        // 000000, 111111 is entered instead.
        verify(otp.equals("000000") ? "111111" : "000000");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(loggedIn());
        verify(otp);
        assertMainOpened();
    }

    @Test
    public void getsNewOtpForSameNumberAfterCountdown() throws Exception {
        launch();
        login("9876543210");
        String token = CommonUtils.getStringPreferences(app, SEC_TOKEN);
        Dialog first = otpDialog();
        TextView getNewOtp = first.findViewById(R.id.btnGetNewOTP);
        // Advancing the main looper's clock by 60 s lets the countdown on the get-new-OTP button
        // run out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(app.getString(R.string.getNewOTP), getNewOtp.getText().toString());
        answered("auth/login", getNewOtp::performClick);
        assertFalse(first.isShowing());
        // A second login call must store a fresh token, and the verify that follows uses the
        // newest SMS.
        assertNotEquals(token, CommonUtils.getStringPreferences(app, SEC_TOKEN));
        verify(sentOtp());
        assertMainOpened();
    }

    @Test
    public void closeDismissesOtpDialog() throws Exception {
        launch();
        login("9876543210");
        otpDialog().findViewById(R.id.imageViewClose).performClick();
        assertFalse(otpDialog().isShowing());
    }

    @Test
    public void readsOtpFromIncomingSms() throws Exception {
        launch();
        // A message with no OTP arrives before login; only the later OTP message must end up in
        // the pin field.
        receiveSms("Your balance is 500");
        login("9876543210");
        receiveSms(BackendStub.SMS.get(BackendStub.SMS.size() - 1));
        assertEquals(sentOtp(), ((TextView) otpDialog().findViewById(R.id.pinViewOtp)).getText().toString());
        // Advancing 2 s with no click is expected to make the fragment verify the filled pin by
        // itself.
        answered("auth/verifyOtp", () -> shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)));
        assertMainOpened();
    }
}
