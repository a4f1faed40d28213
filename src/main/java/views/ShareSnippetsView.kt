/*
 * Declares the contracts of the snippet share screen, the package share screen and the
 * progress-and-success screen, each paired with a class that implements the same interface. Every
 * implementing method hands a lambda to state(...) or once(...) under its own method name, and
 * that lambda calls the same method, with the captured arguments, on the view it is given. Item
 * lists, counts and the progress steps go through state; the share requests and the closing calls
 * go through once.
 */
package views

import com.server.auditor.ssh.client.models.PackageItem
import com.server.auditor.ssh.client.models.SnippetItem
import moxy.MvpView

/** Lists the snippets to share and asks to share them. */
interface ShareSnippetsView : MvpView {
    fun showSnippetItems(snippets: List<SnippetItem>)
    fun showSnippetsCount(count: Int)
    fun shareSnippets(ids: LongArray)
    fun close()
}

/**
 * The name string always matches the overridden method: shareSnippets(longArrayOf(3, 7)) goes to
 * once under "shareSnippets", and its lambda passes the captured array on to the view's
 * shareSnippets.
 */
class ShareSnippetsViewState : CommandViewState<ShareSnippetsView>(), ShareSnippetsView {
    override fun showSnippetItems(snippets: List<SnippetItem>) = state("showSnippetItems") { it.showSnippetItems(snippets) }
    override fun showSnippetsCount(count: Int) = state("showSnippetsCount") { it.showSnippetsCount(count) }
    override fun shareSnippets(ids: LongArray) = once("shareSnippets") { it.shareSnippets(ids) }
    override fun close() = once("close") { it.close() }
}

/** Lists the packages to share and asks to share them with their snippets. */
interface SharePackagesView : MvpView {
    fun showPackageItems(packages: List<PackageItem>)
    fun showPackagesCount(count: Int)
    fun sharePackages(ids: LongArray)
    fun close()
}

class SharePackagesViewState : CommandViewState<SharePackagesView>(), SharePackagesView {
    override fun showPackageItems(packages: List<PackageItem>) = state("showPackageItems") { it.showPackageItems(packages) }
    override fun showPackagesCount(count: Int) = state("showPackagesCount") { it.showPackagesCount(count) }
    override fun sharePackages(ids: LongArray) = once("sharePackages") { it.sharePackages(ids) }
    override fun close() = once("close") { it.close() }
}

/** Shows snippets or packages being shared, then that they are shared. */
interface SnippetsSuccessView : MvpView {
    fun showProgress()
    fun showShareAnimation()
    fun showShareSuccess()
    fun closeScreen()
}

class SnippetsSuccessViewState : CommandViewState<SnippetsSuccessView>(), SnippetsSuccessView {
    override fun showProgress() = state("showProgress") { it.showProgress() }
    override fun showShareAnimation() = state("showShareAnimation") { it.showShareAnimation() }
    override fun showShareSuccess() = state("showShareSuccess") { it.showShareSuccess() }
    override fun closeScreen() = once("closeScreen") { it.closeScreen() }
}
