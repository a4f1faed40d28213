package com.server.auditor.ssh.client.iaas.aws

import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.server.auditor.ssh.client.app.AppStorage

/** Setting (plain key-value store) with the S3 endpoint to use instead of Amazon's; runs here point it at this machine. */
const val S3_ENDPOINT_KEY = "s3_endpoint"

/** Points the client at the endpoint the setting names, with bucket names in the path, when it is set. */
fun AmazonS3Client.withEndpointSetting(): AmazonS3Client = apply {
    val endpoint = AppStorage.getInstance().insensitiveKeyValueRepository.getString(S3_ENDPOINT_KEY, null)
    if (!endpoint.isNullOrEmpty()) {
        setEndpoint(endpoint)
        setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
    }
}
