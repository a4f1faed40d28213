/*
 * Three Moxy fragments on one layout make up the sharing flow for snippets and packages. The two
 * asking screens take their ids from the fragment arguments and list the titles or labels with a
 * count. They pass share, cancel and back presses to their presenter, and when it asks to share
 * they navigate to the success screen. That screen hides both buttons, shows the states its
 * presenter sets and finishes the activity when told to close.
 */
package app.sharing

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.PackageItem
import com.server.auditor.ssh.client.models.SnippetItem
import com.server.auditor.ssh.client.presenters.sharing.SharePackagesPresenter
import com.server.auditor.ssh.client.presenters.sharing.ShareSnippetsPresenter
import com.server.auditor.ssh.client.presenters.sharing.ShareSnippetsSuccessPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.SharePackagesView
import views.ShareSnippetsView
import views.SnippetsSuccessView

/**
 * Sets the text of a TextView in this fragment's view; requireView throws if it is called before
 * the view is created or after it is destroyed.
 */
private fun Fragment.text(id: Int, value: CharSequence) {
    requireView().findViewById<TextView>(id).text = value
}

private typealias Fragment = androidx.fragment.app.Fragment

/** Asks to share the snippets chosen in the snippets section; sharing goes on in the success screen. */
class ShareSnippetsScreen : MvpAppCompatFragment(R.layout.share_items_fragment), ShareSnippetsView {
    /**
     * The arguments must hold snippetIds, because the non-null assertion throws when they are
     * absent.
     */
    private val presenter by moxyPresenter { ShareSnippetsPresenter(requireArguments().getLongArray("snippetIds")!!) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        text(R.id.share_items_title, getString(R.string.share_snippets_title))
        view.findViewById<View>(R.id.share_button).setOnClickListener { presenter.onSharePressed() }
        view.findViewById<View>(R.id.cancel_button).setOnClickListener { presenter.onCancelPressed() }
        // Back presses go to the presenter while the view exists, instead of popping the
        // navigation stack directly.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
    }

    /**
     * All titles go into one TextView, one per line.
     */
    override fun showSnippetItems(snippets: List<SnippetItem>) = text(R.id.share_items_list, snippets.joinToString("\n") { it.title })

    override fun showSnippetsCount(count: Int) = text(R.id.share_items_count, getString(R.string.share_items_count, count))

    override fun shareSnippets(ids: LongArray) =
        findNavController().navigate(R.id.action_share_to_success, bundleOf("snippetIds" to ids, "packageIds" to LongArray(0)))

    override fun close() = requireActivity().finish()
}

/** Asks to share the packages chosen in the snippets section, with the snippets in them. */
class SharePackagesScreen : MvpAppCompatFragment(R.layout.share_items_fragment), SharePackagesView {
    private val presenter by moxyPresenter { SharePackagesPresenter(requireArguments().getLongArray("packageIds")!!) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        text(R.id.share_items_title, getString(R.string.share_packages_title))
        view.findViewById<View>(R.id.share_button).setOnClickListener { presenter.onSharePressed() }
        view.findViewById<View>(R.id.cancel_button).setOnClickListener { presenter.onCancelPressed() }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
    }

    override fun showPackageItems(packages: List<PackageItem>) = text(R.id.share_items_list, packages.joinToString("\n") { it.label })

    override fun showPackagesCount(count: Int) = text(R.id.share_items_count, getString(R.string.share_items_count, count))

    override fun sharePackages(ids: LongArray) =
        findNavController().navigate(R.id.action_share_to_success, bundleOf("snippetIds" to LongArray(0), "packageIds" to ids))

    override fun close() = requireActivity().finish()
}

/** Shares the snippets or packages, shows that they are shared and closes once the sync is done. */
class ShareSnippetsSuccessScreen : MvpAppCompatFragment(R.layout.share_items_fragment), SnippetsSuccessView {
    private val presenter by moxyPresenter {
        // Either array may be empty: the snippets screen sends no package ids, and the packages
        // screen sends no snippet ids.
        ShareSnippetsSuccessPresenter(requireArguments().getLongArray("snippetIds")!!, requireArguments().getLongArray("packageIds")!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.share_button).visibility = View.GONE
        view.findViewById<View>(R.id.cancel_button).visibility = View.GONE
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
    }

    override fun showProgress() {
        text(R.id.share_items_title, getString(R.string.sharing_in_progress))
        // No animation is played, so the presenter is told at once that it has finished and can go
        // on.
        presenter.onShareAnimationFinished()
    }

    override fun showShareAnimation() = Unit

    override fun showShareSuccess() = text(R.id.share_items_title, getString(R.string.sharing_done))

    override fun closeScreen() = requireActivity().finish()
}
