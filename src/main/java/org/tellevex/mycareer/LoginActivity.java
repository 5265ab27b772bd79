/*
 * Hosts the login screen by adding a LoginFragment into the frame container under a fixed tag,
 * with a back-stack entry.
 */
package org.tellevex.mycareer;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class LoginActivity extends AppCompatActivity {

    private String EMAIL = "email";
    private String USER_POSTS = "user_posts";
    private String AUTH_TYPE = "rerequest";

    @SuppressLint("StaticFieldLeak")
    private String TAG = "login_fragment";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_layout);
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the tagged fragment itself,
        // so adding it again would stack a second copy.
        if (fm.findFragmentByTag(TAG) != null) {
            return;
        }
        LoginFragment fragment = new LoginFragment();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.frameContainer, fragment, TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Super pops the fragment's back-stack entry or finishes, and finish() then closes the
        // activity either way, so one back press leaves the login screen.
        super.onBackPressed();
        finish();
    }
}
