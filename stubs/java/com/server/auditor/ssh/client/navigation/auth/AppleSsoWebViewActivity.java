/*
 * Stand-in for the Sign in with Apple web page, which cannot be had here: it closes at once with
 * result 0, the code the sign-in screens read as "cancelled".
 */
package com.server.auditor.ssh.client.navigation.auth;

import android.app.Activity;
import android.os.Bundle;

public final class AppleSsoWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(0);
        finish();
    }
}
