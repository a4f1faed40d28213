package credentials

/** What the AWS form holds: the key pair, the region name and an optional bucket name. */
data class AwsCredentials(
    val accessKey: String,
    val secretKey: String,
    val region: String,
    val bucketName: String = "",
)
