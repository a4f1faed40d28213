package com.server.auditor.ssh.client.iaas.aws.fragments;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

/** Loads an account's S3 buckets and reports to its callback. */
public interface AwsS3BucketsContract {
    void loadBuckets(String accessKey, String secretKey, String regionName);

    void cancel();

    interface Callback {
        void onLoading();

        void onBucketsResponse(List<? extends HostBucketWrapper> buckets);

        void onOfflineError();
    }
}
