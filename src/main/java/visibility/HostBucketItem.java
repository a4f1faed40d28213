package visibility;

/**
 * Whether a file listing shows hidden entries (names starting with a dot). The names are kept as
 * the callers spell them.
 */
public enum HostBucketItem {
    Abc_show, Abc_hide
}
