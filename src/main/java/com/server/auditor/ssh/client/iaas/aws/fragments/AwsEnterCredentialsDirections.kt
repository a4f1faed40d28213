/*
 * Builds the single navigation action from the credentials screen to the bucket list, putting the
 * buckets under the key that BucketsListArgs.fromBundle reads. The private constructor leaves the
 * companion factory as the only way to build it.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.HostBucketWrapper

/** Navigation actions out of the AWS credentials screen. */
class AwsEnterCredentialsDirections private constructor() {
    private class ActionAwsEnterCredentialsToBucketsList(
        private val bucketsArray: Array<HostBucketWrapper>
    ) : NavDirections {
        override val actionId: Int = R.id.action_aws_enter_credentials_to_buckets_list

        /**
         * A fresh bundle is built on each read.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putSerializable(BucketsListArgs.BUCKETS_ARRAY, bucketsArray) }
    }

    companion object {
        fun actionAwsEnterCredentialsToBucketsList(bucketsArray: Array<HostBucketWrapper>): NavDirections =
            ActionAwsEnterCredentialsToBucketsList(bucketsArray)
    }
}
