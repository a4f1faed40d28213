/*
 * Runs the sharing of the selected snippets or packages through SnippetSharer while the view shows
 * progress, then closes the screen once the sharer reports completion. onFirstViewAttach starts
 * the work, and the sharer calls back onSharingFinished, which sets the finished flag.
 * onBackPressed and onShareAnimationFinished both read that flag to decide whether the screen may
 * close.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.app.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import sharing.SnippetSharer
import views.SnippetsSuccessView

class ShareSnippetsSuccessPresenter(
    private val snippetIds: LongArray,
    private val packagesIds: LongArray
) : MvpPresenter<SnippetsSuccessView>(), SnippetSharer.SharingCallback {
    /**
     * Written only by the sharer callback and read by presenterScope coroutines, so it is the one
     * link between sharing and closing.
     */
    private var finished = false
    private val sharer = SnippetSharer(
        App.getInstance().snippetDBRepository,
        App.getInstance().packageDBRepository,
        App.getInstance().syncServiceHelper,
        Dispatchers.IO,
        this
    )

    fun onBackPressed() {
        presenterScope.launch {
            // Back presses are ignored until sharing has finished.
            if (finished) {
                viewState.closeScreen()
            }
        }
    }

    override fun onSharingFinished() {
        finished = true
    }

    fun onShareAnimationFinished() {
        presenterScope.launch {
            viewState.showShareAnimation()
            viewState.showShareSuccess()

            delay(1000)
            // Keep the screen open until the sharer reports completion
            while (!finished) delay(100)
            viewState.closeScreen()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.showProgress()
            // Snippets win when both arrays are non-empty. When both are empty, nothing is shared
            // and finished stays false.
            if (snippetIds.isNotEmpty()) {
                sharer.shareSnippets(snippetIds)
            } else if (packagesIds.isNotEmpty()) {
                sharer.sharePackages(packagesIds)
            }
        }
    }
}
