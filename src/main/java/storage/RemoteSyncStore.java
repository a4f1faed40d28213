package storage;

/** The remote side of a sync: what the backend holds. */
public final class RemoteSyncStore {
}
