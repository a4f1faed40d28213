/*
 * Reads the buckets back from the bundle, under the key the credentials screen's action writes.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.os.Bundle
import androidx.navigation.NavArgs
import com.server.auditor.ssh.client.models.HostBucketWrapper

/** The bucket list screen's argument: the buckets to offer. */
class BucketsListArgs(val bucketsArray: Array<HostBucketWrapper>) : NavArgs {
    companion object {
        const val BUCKETS_ARRAY = "bucketsArray"

        @JvmStatic
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        fun fromBundle(bundle: Bundle): BucketsListArgs {
            // A missing array throws; each element is then cast on its own, and an element of the
            // wrong type throws a ClassCastException.
            val buckets = bundle.getSerializable(BUCKETS_ARRAY) as Array<*>?
                ?: throw IllegalArgumentException("Required argument \"bucketsArray\" is missing")
            return BucketsListArgs(buckets.map { it as HostBucketWrapper }.toTypedArray())
        }
    }
}
