package org.tellevex.mycareer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static HttpServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop(0);
    }

    private Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(launcher, intent).setup().get();
        return activity;
    }

    @Test
    public void startsOnLoginScreenAndBackFinishes() throws Exception {
        launch();
        assertTrue(((LoginActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof LoginFragment);
        assertTrue(activity.findViewById(R.id.editTextLoginMobile).isShown());
        assertTrue(activity.findViewById(R.id.loginButton).isShown());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
