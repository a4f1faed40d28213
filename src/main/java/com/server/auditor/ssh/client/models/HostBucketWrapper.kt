package com.server.auditor.ssh.client.models

import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import java.io.Serializable

/** One S3 bucket as an SFTP source: the connection (keys, bucket, region) that opens it. */
class HostBucketWrapper(val s3Connection: SftpFragment.S3Connection) : Serializable
