package com.server.auditor.ssh.client.sftp

import com.amazonaws.services.s3.model.StorageClass

/** Storage classes of S3 objects; only S3 transports look them up or change them. */
class StorageClassManager {
    /** Told the outcome of a storage-class lookup or change. */
    interface StorageClassCallback {
        fun onStorageClassSelected(storageClass: StorageClass)

        fun onStorageClassError()
    }
}
