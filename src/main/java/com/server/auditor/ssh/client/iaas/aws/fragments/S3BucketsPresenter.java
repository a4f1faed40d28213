/*
 * Contract for the bucket list presenter: it is given its view through create, then the keys on
 * each resume, and answers with loading, buckets, empty state or a network error.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

/** The bucket list of the older S3 screen. */
public interface S3BucketsPresenter {
    void create(S3BucketsView view);

    void onRefresh();

    void onResume(String accessKey, String secretKey, String regionName);

    interface S3BucketsView {
        void showLoading();

        void showBuckets(List<? extends HostBucketWrapper> buckets);

        void showEmptyState();

        void showNetworkError();
    }
}
