/*
 * Connects S3 bucket loading to a view. onResume stores the credentials and region and asks
 * AwsS3BucketsInteractorImpl to load buckets. The interactor reports back through the Callback
 * methods, which this class turns into loading, empty, list or network-error calls on the view.
 * create must run before any callback, since the view is used unchecked, and onCleared cancels the
 * interactor.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

public final class S3BucketsPresenterImpl extends ViewModel implements S3BucketsPresenter, AwsS3BucketsContract.Callback {

    private String accessKey;
    private String secretKey;
    private String regionName;
    private final AwsS3BucketsContract s3BucketsInteractor;
    private S3BucketsPresenter.S3BucketsView view;

    public S3BucketsPresenterImpl() {
        s3BucketsInteractor = new AwsS3BucketsInteractorImpl(this);
    }

    @Override
    public void create(S3BucketsPresenter.S3BucketsView view) {
        this.view = view;
    }

    @Override
    public void onBucketsResponse(List<? extends HostBucketWrapper> buckets) {
        // An empty result shows the empty state; otherwise the list goes to the view as is.
        boolean isEmpty = buckets.isEmpty();

        if (isEmpty) {
            view.showEmptyState();
        } else {
            view.showBuckets(buckets);
        }

    }

    @Override
    protected void onCleared() {
        s3BucketsInteractor.cancel();
        super.onCleared();
    }

    @Override
    public void onLoading() {
        view.showLoading();
    }

    @Override
    public void onOfflineError() {
        // On an offline error the view shows both the network error and the empty state.
        view.showNetworkError();
        view.showEmptyState();
    }

    /**
     * Reloads with the values saved by the last onResume; it does nothing before onResume has run
     * or when any value is null.
     */
    @Override
    public void onRefresh() {
        String accessKey = this.accessKey;

        String secretKey = this.secretKey;
        String regionName = this.regionName;

        if (accessKey != null && secretKey != null) {
            if (regionName != null) {
                this.refreshing(accessKey, secretKey, regionName);
            }
        }
    }

    @Override
    public void onResume(String accessKey, String secretKey, String regionName) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.regionName = regionName;

        this.refreshing(accessKey, secretKey, regionName);
    }

    private void refreshing(String accessKey, String secretKey, String regionName) {
        this.s3BucketsInteractor.loadBuckets(accessKey, secretKey, regionName);
    }
}
