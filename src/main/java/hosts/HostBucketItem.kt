package hosts

/** What a host row or chain end shows of a host. */
class HostBucketItem {
    /** The operating system a host icon stands for; null when unknown. */
    data class HostSelection(val osModelType: String?)
}
