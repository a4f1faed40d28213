/*
 * The interactor loads, checks, stores and clears the credentials, and reports back through the
 * callback this presenter implements. On first attach it asks for the credentials status and then
 * the stored credentials. A connect click starts validation, and valid credentials lead to either
 * a bucket list or a single bucket. Each callback makes its view calls inside
 * presenterScope.launch, on the presenter's scope. onLoading shows the loading layout, and each
 * bucket outcome hides it again.
 */
package com.server.auditor.ssh.client.presenters.sftp

import app.auth.view.CloudHostsView
import app.sftp.interactors.AwsCredentialsInteractor
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.models.HostBucketWrapper
import credentials.AwsCredentials
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

/**
 * The AWS credentials form: fills it from the stored credentials, checks it, then lists the
 * buckets, or opens the one bucket the form names. The view calls follow BucketEditViewState's
 * commands (showId sets the region, showBuckets opens the bucket list, showBucket connects, ...).
 */
class AwsCredentialsPresenter : MvpPresenter<CloudHostsView>(),
    AwsCredentialsInteractor.AwsCredentialsCallback {

    /**
     * The interactor reports back to this presenter.
     */
    private val interactor = AwsCredentialsInteractor(this)
    /**
     * Starts true; the toggle flips it and the interactor's auto-save report overwrites it.
     */
    private var saveCredentials = true
    /**
     * True when a stored access key or secret key is present; it decides whether the clear menu
     * shows.
     */
    private var hasStoredCredentials = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        interactor.notifyCredentialsStatus()
        // Stored values arrive through onCredentialsLoaded.
        interactor.restoreCredentials()
    }

    override fun onDestroy() {
        // Cancels the interactor's work before the presenter is torn down.
        interactor.cancel()
        super.onDestroy()
    }

    fun onConnectClicked(credentials: AwsCredentials, saveCredentials: Boolean) {
        // The save choice goes in with the credentials; the result arrives as an error callback or
        // onCredentialsValid.
        interactor.validateCredentials(credentials, saveCredentials)
    }

    fun onSaveCredentialsToggled() {
        saveCredentials = !saveCredentials
    }

    fun onRegionFieldClicked() {
        viewState.showRegionPickerDialog()
    }

    fun onMenuButtonClicked() {
        viewState.openClearPopupMenu()
    }

    fun onForgetCredentialsClicked() {
        interactor.clearCredentials()
    }

    fun onBackButtonClicked() {
        viewState.navigateUp()
    }

    override fun onCredentialsLoaded(credentials: AwsCredentials) {
        presenterScope.launch {
            // Either key being non-empty counts as stored; a region or bucket name alone does not.
            hasStoredCredentials = credentials.accessKey.isNotEmpty() || credentials.secretKey.isNotEmpty()
            viewState.setAccessKeyValue(credentials.accessKey)
            viewState.setSecretTokenValue(credentials.secretKey)
            viewState.setRegionValue(credentials.region)
            viewState.setSpecificBucketValue(credentials.bucketName)
            viewState.updateClearMenuVisibility(hasStoredCredentials)
        }
    }

    override fun onAutoSaveChanged(isAutoSave: Boolean) {
        saveCredentials = isAutoSave
    }

    override fun onAccessKeyError(error: String) {
        presenterScope.launch { viewState.showAccessKeyFieldErrorMessage(error) }
    }

    override fun onSecretKeyError(error: String) {
        presenterScope.launch { viewState.showSecretTokenFieldErrorMessage(error) }
    }

    override fun onRegionError(error: String) {
        presenterScope.launch { viewState.showRegionFieldErrorMessage(error) }
    }

    /**
     * Empties every field and hides the clear menu, matching the credentials that are now gone.
     */
    override fun onCleared() {
        presenterScope.launch {
            hasStoredCredentials = false
            viewState.setAccessKeyValue("")
            viewState.setSecretTokenValue("")
            viewState.setRegionValue("")
            viewState.setSpecificBucketValue("")
            viewState.updateClearMenuVisibility(false)
        }
    }

    /** A named bucket is opened straight away; otherwise the account's buckets are listed. */
    override fun onCredentialsValid(credentials: AwsCredentials) {
        presenterScope.launch {
            // A blank name, whitespace included, lists the account's buckets.
            if (credentials.bucketName.isBlank()) {
                interactor.loadBucketsList(credentials)
            } else {
                interactor.connectToSpecificBucket(credentials)
            }
        }
    }

    override fun onBucketsError() {
        presenterScope.launch {
            viewState.updateLoadingLayoutVisibility(false)
            // When the list fails, both key fields are marked, since either key may be wrong.
            viewState.showAccessKeyFieldErrorMessage(text(R.string.aws_s3_access_key_invalid))
            viewState.showSecretTokenFieldErrorMessage(text(R.string.aws_s3_secret_token_invalid))
        }
    }

    override fun onBucketsResponse(buckets: List<HostBucketWrapper>) {
        presenterScope.launch {
            viewState.updateLoadingLayoutVisibility(false)
            viewState.navigateToBucketsList(buckets)
        }
    }

    override fun onBucketConnected(bucket: HostBucketWrapper) {
        presenterScope.launch {
            viewState.updateLoadingLayoutVisibility(false)
            viewState.connectToBucket(bucket)
        }
    }

    override fun onConnectionFailed() {
        presenterScope.launch {
            viewState.updateLoadingLayoutVisibility(false)
            // When a named bucket cannot be reached, the message goes on the region field.
            viewState.showRegionFieldErrorMessage(text(R.string.aws_s3_specific_bucket_name_invalid))
        }
    }

    override fun onOfflineError() {
        presenterScope.launch { viewState.showOfflineError() }
    }

    override fun onLoading() {
        presenterScope.launch { viewState.updateLoadingLayoutVisibility(true) }
    }

    /**
     * Reads a string resource through the application instance.
     */
    private fun text(id: Int) = TermiusApplication.getInstance().getString(id)
}
