/*
 * Lists the S3 buckets visible to a pair of AWS keys and reports the outcome through the
 * contract's callback. loadBuckets first checks connectivity, then starts a coroutine on the main
 * dispatcher that does the blocking S3 call on a private one-thread pool and returns to the main
 * thread to report either the list or an error. Every report goes to the single callback given at
 * construction. cancel stops pending work and shuts the pool down, so this instance cannot load
 * again afterwards.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.text.TextUtils
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import features.BooleanCallback
import com.server.auditor.ssh.client.iaas.aws.withEndpointSetting
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AwsS3BucketsInteractorImpl(
    val callback: AwsS3BucketsContract.Callback
): AwsS3BucketsContract {

    /**
     * Parent of every launched load; cancelling it in cancel() stops coroutines that have not yet
     * delivered a result.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * One worker thread, so overlapping loadBuckets calls run their S3 requests one after another
     * rather than in parallel.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    override fun loadBuckets(
        accessKey: String,
        secretKey: String,
        regionName: String
    ) {
        // Offline skips onLoading and goes straight to onOfflineError, so the loading state is
        // only entered when a request will actually be made.
        BooleanCallback.checkConnection { isOnline ->
            if (isOnline) {
                callback.onLoading()
                // Set when the request fails, so the failure is reported instead of a bucket list
                var failed = false
                scope.launch {
                    // The returned list is empty when the request throws before any bucket is
                    // added, but the failed flag decides what the caller sees.
                    val list = withContext(dispatcher) {
                        val buckets = ArrayList<HostBucketWrapper>()
                        val awsCredentials =
                            BasicAWSCredentials(
                                accessKey,
                                secretKey
                            )
                        try {
                            val region: Region
                            // An empty or unrecognised name falls back to the SDK default; for
                            // example, regionName "" gives
                            // Region.getRegion(Regions.DEFAULT_REGION).
                            region =
                                if (!TextUtils.isEmpty(regionName) && Region.getRegion(
                                        regionName
                                    ) != null
                                ) {
                                    Region.getRegion(regionName)
                                } else {
                                    Region.getRegion(Regions.DEFAULT_REGION)
                                }
                            val s3Client =
                                AmazonS3Client(
                                    awsCredentials,
                                    region
                                ).withEndpointSetting()
                            val listBuckets = s3Client.listBuckets()
                            for (bucket in listBuckets) {
                                // Each wrapper stores the regionName exactly as passed in, not the
                                // Region resolved above.
                                buckets.add(
                                    HostBucketWrapper(
                                        SftpFragment.S3Connection(
                                            accessKey,
                                            secretKey,
                                            bucket,
                                            regionName
                                        )
                                    )
                                )
                            }
                        } catch (ignored: RuntimeException) {
                            failed = true
                        }
                        buckets
                    }
                    // Runs on Main. A failed request shows the screen's only error, the
                    // network one.
                    if (failed) callback.onOfflineError() else callback.onBucketsResponse(list)
                }
            } else {
                callback.onOfflineError()
            }
        }
    }

    /**
     * After this call the scope's job stays cancelled, so a later loadBuckets still calls
     * onLoading but its coroutine never runs.
     */
    override fun cancel() {
        job.cancel()
        dispatcher.close()
    }
}
