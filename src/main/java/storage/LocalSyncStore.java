package storage;

/** The local side of a sync: what the device holds. */
public final class LocalSyncStore {
}
