/*
 * Opens help pages from two buttons. The navigation model is kept across re-creation and handed
 * this activity in onCreate. It calls back showProductBoard or showLicenses, and each opens the
 * given address in a web view fragment. That fragment's presenter is built from the address and
 * drives it through initView, loadPage and the loading and error views. The page client reports
 * load success or failure back to the presenter.
 */
package com.server.auditor.ssh.client.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.server.auditor.ssh.client.R
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.ProductBoardWebView

/** The help desk: the product board, where users suggest and vote for features, and the licences. */
class HelpDeskActivity : AppCompatActivity(), ActivityView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.help_desk_activity)
        val navigationModel = ViewModelProvider(this)[HelpDeskNavigationModel::class.java]
        // Called on every onCreate, so a re-created activity is handed to the model that outlived
        // the old one.
        navigationModel.createMainView(this)
        findViewById<View>(R.id.product_board_button).setOnClickListener {
            navigationModel.showProductBoardPage(getString(R.string.product_board_link))
        }
        findViewById<View>(R.id.licenses_button).setOnClickListener { navigationModel.showLicensesPage() }
    }

    override fun showProductBoard(address: String) = showPage(address)

    override fun showLicenses() = showPage(getString(R.string.licenses_link))

    private fun showPage(address: String) {
        // Each page replaces the content area and goes on the back stack, so back returns to what
        // was shown before; opening two pages stacks two entries.
        supportFragmentManager.beginTransaction()
            .replace(R.id.help_desk_content, ProductBoardWebViewFragment().apply { arguments = bundleOf("address" to address) })
            .addToBackStack(null)
            .commit()
    }
}

/** A help desk page in a web view, with a spinner while it loads and a message when it cannot. */
class ProductBoardWebViewFragment : MvpAppCompatFragment(), ProductBoardWebView {
    /**
     * Throws if the address argument is absent; showPage always sets it.
     */
    private val presenter by moxyPresenter { ProductBoardWebViewPresenter(requireArguments().getString("address")!!) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.product_board_web_view, container, false)

    override fun initView() {
        view?.findViewById<WebView>(R.id.web_view)?.webViewClient = object : WebViewClient() {
            // Set once a main-frame error arrives and never reset, so the onPageFinished that
            // follows a failed load reports nothing.
            private var failed = false

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Errors from sub-resources such as images are ignored, leaving the page counted
                // as loaded.
                if (request.isForMainFrame) {
                    failed = true
                    presenter.onNetworkErrorOccurred()
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                if (!failed) presenter.onProductBoardPageSuccessfullyLoaded()
            }
        }
    }

    override fun loadPage(address: String) {
        view?.findViewById<WebView>(R.id.web_view)?.loadUrl(address)
    }

    override fun setLoadingVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.loading_view)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setErrorVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.error_view)?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
