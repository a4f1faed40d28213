/*
 * Opens the help desk from the main screen's drawer and checks its web view: the URL each button
 * loads, and which of the loading and error views is shown. No page really loads under
 * Robolectric. So the tests call the WebViewClient that the screen installed, through the web
 * view's shadow, as the platform would after a load. A finished page hides the loading view, and
 * an error reported first leaves the error view shown even after the page finishes.
 */
package com.server.auditor.ssh.client.plans

import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.help.HelpDeskActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The help desk's web pages, opened from the drawer: shown once loaded, or an error when they cannot be. */
@RunWith(RobolectricTestRunner::class)
class HelpDeskTest {

    /**
     * Starts the help desk from the drawer item, builds it from the captured intent, clicks the
     * given button and drains the looper. Returns the screen together with its web view.
     */
    private fun openPage(button: Int): Pair<HelpDeskActivity, WebView> {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.help_desk, 0)
        val helpDesk = Robolectric.buildActivity(HelpDeskActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        helpDesk.findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return helpDesk to helpDesk.findViewById(R.id.web_view)
    }

    @Test
    fun productBoardPageLoadsFromTheDrawer() {
        val (helpDesk, webView) = openPage(R.id.product_board_button)
        assertEquals("https://example.org/feedback", shadowOf(webView).lastLoadedUrl)
        // Right after loadUrl, the loading view is visible; only onPageFinished hides it.
        assertEquals(View.VISIBLE, helpDesk.findViewById<View>(R.id.loading_view).visibility)

        shadowOf(webView).webViewClient.onPageFinished(webView, "https://example.org/feedback")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, helpDesk.findViewById<View>(R.id.loading_view).visibility)
        assertEquals(View.GONE, helpDesk.findViewById<View>(R.id.error_view).visibility)
    }

    @Test
    fun aPageThatCannotBeLoadedShowsTheError() {
        val (helpDesk, webView) = openPage(R.id.licenses_button)
        assertEquals("https://example.org/licenses", shadowOf(webView).lastLoadedUrl)
        // A minimal main-frame GET request for the same URL, passed to onReceivedError as the
        // request that failed.
        val request = object : WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse("https://example.org/licenses")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val client = shadowOf(webView).webViewClient
        client.onReceivedError(webView, request, object : WebResourceError() {
            // A host-lookup failure, as when the name cannot be resolved.
            override fun getErrorCode() = WebViewClient_ERROR_HOST_LOOKUP
            override fun getDescription() = "host not found"
        })
        // WebView also calls onPageFinished for a load that failed, so the test sends it after the
        // error. The error view must remain visible.
        client.onPageFinished(webView, "https://example.org/licenses")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, helpDesk.findViewById<View>(R.id.error_view).visibility)
        assertEquals(View.GONE, helpDesk.findViewById<View>(R.id.loading_view).visibility)
    }

    private companion object {
        /**
         * The platform's host-lookup code, named here for the anonymous error above.
         */
        const val WebViewClient_ERROR_HOST_LOOKUP = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
    }
}
