package com.server.auditor.ssh.client.models

import com.server.auditor.ssh.client.sftp.fragments.SftpFragment

/** One S3 bucket as an SFTP source: a host titled with the bucket's name, and the connection (keys, bucket, region) that opens it. */
class HostBucketWrapper(val s3Connection: SftpFragment.S3Connection) : Host(
    0, s3Connection.bucket.name, s3Connection.bucket.name, null, null, null, null, null, false, 0
)
