/*
 * Validates, stores and uses AWS S3 credentials, and reports every outcome through
 * AwsCredentialsCallback instead of returning values. Field checks and reads of stored credentials
 * run at once on the caller's thread. Bucket listing and single-bucket probing first ask
 * ConnectivityChecker, then launch on the Main-bound scope and do the network work on a
 * single-thread dispatcher. Both network paths build an S3 client from the credentials, fall back
 * to the default region when needed, and wrap results in HostBucketWrapper. Once cancel() runs,
 * the scope and the worker thread are finished for this instance.
 */
package app.sftp.interactors

import android.text.TextUtils
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.Bucket
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import credentials.AwsCredentials
import com.server.auditor.ssh.client.iaas.aws.withEndpointSetting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ConnectivityChecker
import storage.CredentialsStorage
import java.util.concurrent.Executors

/**
 * Holds no credentials of its own: each call takes the credentials it needs, and only the storage
 * and the coroutine machinery persist between calls.
 */
class AwsCredentialsInteractor(private val callback: AwsCredentialsCallback) {
    private val job = SupervisorJob()
    /**
     * SupervisorJob stops one failed launch from cancelling the others, and Dispatchers.Main means
     * code after each withContext block resumes on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * There is one worker thread, so S3 requests from this instance run one at a time, in
     * submission order, and never on the main thread.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    private val credentialsStorage: CredentialsStorage

    init {
        credentialsStorage = CredentialsStorage(AppStorage.getInstance().keyValueStorage)
    }

    fun notifyCredentialsStatus() {
        callback.onAutoSaveChanged(credentialsStorage.isAutoSaveEnabled())
    }

    fun restoreCredentials() {
        val awsCredentials = credentialsStorage.getCredentials()
        callback.onCredentialsLoaded(awsCredentials)
    }

    fun clearCredentials() {
        credentialsStorage.clear()
        callback.onCleared()
    }

    /**
     * Every field is checked before the decision, so one call can fire several error callbacks;
     * for example, a blank access key and a blank region give onAccessKeyError and onRegionError,
     * with no save and no onCredentialsValid.
     */
    fun validateCredentials(awsCredentials: AwsCredentials, saveCredentials: Boolean) {
        var isValid = true
        if (awsCredentials.accessKey.isBlank()) {
            isValid = false
            callback.onAccessKeyError("Required field")
        }

        if (awsCredentials.secretKey.isBlank()) {
            isValid = false
            callback.onSecretKeyError("Required field")
        }

        if (awsCredentials.region.isBlank()) {
            isValid = false
            callback.onRegionError("Incorrect region")
        }

        // Storage is written only for credentials that passed all checks, and only when the caller
        // asks for it.
        if (isValid) {
            if (saveCredentials) {
                credentialsStorage.saveCredentials(awsCredentials)
            }
            callback.onCredentialsValid(awsCredentials)
        }
    }

    fun loadBucketsList(awsCredentials: AwsCredentials) {
        val connectivityStateChecker: (Boolean) -> Unit = { isOnline ->
            if (isOnline) {
                callback.onLoading()
                // Cleared when listing fails, so no bucket response is delivered
                var filtered = true
                scope.launch {
                    val s3BucketWrapperList = withContext(dispatcher) {
                        val s3ConnectionList = ArrayList<HostBucketWrapper>()
                        val awsCredentialsProvider =
                            BasicAWSCredentials(awsCredentials.accessKey, awsCredentials.secretKey)
                        // Unknown or empty regions fall back to the default one
                        val region =
                            if (!TextUtils.isEmpty(awsCredentials.region) && Region
                                    .getRegion(awsCredentials.region) != null
                            ) Region.getRegion(
                                awsCredentials.region
                            ) else Region.getRegion(Regions.DEFAULT_REGION)
                        // For example, a region string the SDK does not know resolves to
                        // Regions.DEFAULT_REGION here, yet each S3Connection built below still
                        // carries the raw awsCredentials.region string.
                        val amazonS3Client = AmazonS3Client(awsCredentialsProvider, region).withEndpointSetting()
                        try {
                            val bucketList = amazonS3Client.listBuckets()
                            for (bucket in bucketList) {
                                s3ConnectionList.add(
                                    HostBucketWrapper(
                                        SftpFragment.S3Connection(
                                            awsCredentials.accessKey,
                                            awsCredentials.secretKey,
                                            bucket,
                                            awsCredentials.region
                                        )
                                    )
                                )
                            }
                        } catch (err: RuntimeException) {
                            // Runs on the worker thread inside withContext, not on Main; the flag
                            // it clears is read after the block returns on Main.
                            filtered = false
                            callback.onBucketsError()
                        }
                        s3ConnectionList
                    }
                    // A successful listing with no buckets still delivers an empty list.
                    if (filtered) {
                        callback.onBucketsResponse(s3BucketWrapperList)
                    }
                }
            } else {
                callback.onOfflineError()
            }
        }
        // Nothing runs until the checker invokes the lambda; when offline, the only callback is
        // onOfflineError, with no onLoading.
        ConnectivityChecker.checkConnection(connectivityStateChecker)
    }

    fun connectToSpecificBucket(awsCredentials: AwsCredentials) {
        val connectivityStateChecker: (Boolean) -> Unit = { isOnline ->
            if (isOnline) {
                callback.onLoading()
                scope.launch {
                    withContext(dispatcher) {
                        val awsCredentialsProvider =
                            BasicAWSCredentials(
                                awsCredentials.accessKey,
                                awsCredentials.secretKey
                            )
                        // Unknown or empty regions fall back to the default one
                        val region =
                            if (!TextUtils.isEmpty(awsCredentials.region) && Region
                                    .getRegion(awsCredentials.region) != null
                            ) Region.getRegion(awsCredentials.region) else Region.getRegion(
                                Regions.DEFAULT_REGION
                            )
                        val amazonS3Client = AmazonS3Client(awsCredentialsProvider, region).withEndpointSetting()
                        try {
                            // The listing result is discarded because the call only proves the
                            // credentials can read this bucket; any RuntimeException, including
                            // the SDK's service and client errors, leads to onConnectionFailed.
                            amazonS3Client.listObjects(awsCredentials.bucketName)
                            // Unlike the bucket-list path, this connection records region.name, so
                            // a fallback to the default region is what gets stored.
                            val s3Connection = SftpFragment.S3Connection(
                                awsCredentials.accessKey,
                                awsCredentials.secretKey,
                                Bucket(awsCredentials.bucketName),
                                region.name
                            )
                            // Both outcome callbacks in this block are invoked on the worker
                            // thread, not on Main.
                            callback.onBucketConnected(HostBucketWrapper(s3Connection))
                        } catch (err: RuntimeException) {
                            callback.onConnectionFailed()
                        }
                    }
                }
            } else {
                callback.onOfflineError()
            }
        }
        ConnectivityChecker.checkConnection(connectivityStateChecker)
    }

    /** Cancels pending lookups and ends the worker thread; later lookups on this instance do not run. */
    fun cancel() {
        job.cancel()
        dispatcher.close()
    }

    /**
     * Implemented by the UI; each method is a result or progress event for one of the calls above,
     * and onLoading comes before any bucket or connection result.
     */
    interface AwsCredentialsCallback {
        fun onCredentialsLoaded(credentials: AwsCredentials)

        fun onAutoSaveChanged(isAutoSave: Boolean)

        fun onAccessKeyError(error: String)

        fun onSecretKeyError(error: String)

        fun onRegionError(error: String)

        fun onCleared()

        fun onCredentialsValid(credentials: AwsCredentials)

        fun onBucketsError()

        fun onBucketsResponse(buckets: List<HostBucketWrapper>)

        fun onBucketConnected(bucket: HostBucketWrapper)

        fun onConnectionFailed()

        fun onOfflineError()

        fun onLoading()
    }
}
