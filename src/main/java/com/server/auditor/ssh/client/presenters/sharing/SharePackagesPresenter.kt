/*
 * Shows the packages picked for sharing and turns the user's share, back and cancel actions into
 * view commands. The presenter passes itself to the interactor as its callback, so loaded items
 * come back through onPackageItemsListReady and go straight to the view. Loading starts only in
 * onFirstViewAttach. Back and cancel both cancel sharing before closing, while share hands the
 * unchanged id array to the view.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.models.PackageItem
import views.SharePackagesView
import interactors.PackageInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import analytics.AnalyticsTracker
import data.ShareHelper
import moxy.MvpPresenter
import moxy.presenterScope

class SharePackagesPresenter(
    private val packageIds: LongArray
) : MvpPresenter<SharePackagesView>(), PackageInteractor.Callback {
    /**
     * The interactor is given Dispatchers.IO for its repository work and this presenter as the
     * receiver of its results.
     */
    private val packageInteractor: PackageInteractor = PackageInteractor(
        App.getInstance().packageDBRepository, Dispatchers.IO, this
    )

    private val shareHelper: ShareHelper = ShareHelper(
        AnalyticsTracker.getInstance()
    )

    /**
     * Launching in presenterScope ties the view update to the presenter's lifetime, so it is
     * cancelled along with the presenter.
     */
    override fun onPackageItemsListReady(packages: List<PackageItem>) {
        presenterScope.launch {
            viewState.showPackageItems(packages)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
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
            viewState.sharePackages(packageIds)
        }
    }

    companion object {}

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // The count appears only for two or more ids: [4, 9] shows 2, while [4] or an empty
            // array shows none.
            if (packageIds.count() > 1) {
                viewState.showPackagesCount(packageIds.count())
            }
            packageInteractor.loadPackageItems(packageIds)
        }
    }
}
