/*
 * Shows a fixed array of bucket wrappers as a list and returns the one the user taps. On first
 * attach each wrapper becomes a SpannableItem row, and a screen-shown event is tracked. Clicks
 * index into the same array, so list positions must match array order.
 */
package com.server.auditor.ssh.client.presenters.sftp

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.models.HostBucketWrapper
import kotlinx.coroutines.launch
import app.renvatix.model.ContainerItem
import app.renvatix.model.SpannableItem
import moxy.MvpPresenter
import moxy.presenterScope
import app.auth.view.BucketListView

class AwsBucketsListPresenter(bucketsArray: Array<HostBucketWrapper>) :
    MvpPresenter<BucketListView>() {

    private val buckets = bucketsArray

    private val analyticsTracker = AnalyticsTracker.getInstance()

    private fun toItems(entityBases: Array<HostBucketWrapper>): List<ContainerItem> =
        entityBases.map { bucketModel -> SpannableItem(bucketModel) }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showBuckets(toItems(buckets))
        analyticsTracker.trackScreenShown()
    }

    fun onBackButtonClicked() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun onListItemClicked(position: Int) {
        presenterScope.launch {
            // Positions past the end are ignored; with 3 buckets, position 3 selects nothing.
            if (position < buckets.size)
                viewState.finishSelection(buckets[position])
        }
    }
}
