package com.server.auditor.ssh.client.navigation

import android.graphics.Color
import android.os.Bundle
import androidx.core.view.WindowCompat

/**
 * Base of the app's screens: content is laid out behind a transparent status bar, and the account's
 * in-app messages are routed to their screens.
 */
abstract class TransparentStatusBarActivity : InAppMessageRouterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        if (getScreenMode() == SCREEN_MODE_DARK) {
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
        }
    }

    /** 0: the theme's status bar icons; 1: a dark screen, with light status bar icons. */
    protected open fun getScreenMode(): Int = 0

    companion object {
        private const val SCREEN_MODE_DARK = 1
    }
}
