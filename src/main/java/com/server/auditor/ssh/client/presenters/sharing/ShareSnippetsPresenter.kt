/*
 * Lists the snippets picked for sharing and reacts to the user's share, back and cancel buttons.
 * When the view first attaches, it may show how many snippets were selected, then asks the
 * interactor to load them. Because the presenter is the interactor's callback, the result returns
 * through onSnippetItemsListReady and is passed on to the view. Closing by back or cancel first
 * cancels sharing in ShareHelper.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.models.SnippetItem
import views.ShareSnippetsView
import analytics.AnalyticsTracker
import interactors.SnippetInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import data.ShareHelper
import moxy.MvpPresenter
import moxy.presenterScope

class ShareSnippetsPresenter(
    private val snippetIds: LongArray
) : MvpPresenter<ShareSnippetsView>(), SnippetInteractor.Callback {
    /**
     * Work against the snippet repository is given Dispatchers.IO, and results are reported back
     * to this presenter.
     */
    private val snippetInteractor: SnippetInteractor = SnippetInteractor(
        App.getInstance().snippetDBRepository, Dispatchers.IO, this
    )

    private val shareHelper: ShareHelper = ShareHelper(
        AnalyticsTracker.getInstance()
    )

    override fun onSnippetItemsListReady(snippets: List<SnippetItem>) {
        presenterScope.launch {
            viewState.showSnippetItems(snippets)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            // Sharing is cancelled before the view closes, as it is in onCancelPressed.
            shareHelper.cancelSharing()
            viewState.close()
        }
    }

    fun onCancelPressed() {
        presenterScope.launch {
            shareHelper.cancelSharing()
            viewState.close()
        }
    }

    fun onSharePressed() {
        presenterScope.launch {
            viewState.shareSnippets(snippetIds)
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // A single id gets no count line: three ids show 3, but one id shows nothing, and
            // neither does an empty array.
            if (snippetIds.count() > 1) {
                viewState.showSnippetsCount(snippetIds.count())
            }
            snippetInteractor.loadSnippetItems(snippetIds)
        }
    }
}
