/*
 * Shows the welcome layout inside a transparent-status-bar screen, allowing any orientation on
 * tablets and locking phones to portrait.
 */
package com.server.auditor.ssh.client.onboarding;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity;

public final class WelcomeActivity extends TransparentStatusBarActivity {

    @Override
    protected int getScreenMode() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, which leaves the base class setup
        // and the layout inflation to run with it already set.
        applyOrientation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_container);
    }

    private void applyOrientation() {
        int orientation = getResources().getBoolean(R.bool.isTablet) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(orientation);
    }

}
