package queue;

/** Told once a start request left the session queue: 0 when the session was created. */
public interface QueueCallback {
    void onResult(int queueError);
}
