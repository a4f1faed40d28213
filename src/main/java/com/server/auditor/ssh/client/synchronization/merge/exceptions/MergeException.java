/*
 * Unchecked exception for merge failures, created with no detail, a message, or a wrapped cause.
 */
package com.server.auditor.ssh.client.synchronization.merge.exceptions;

public final class MergeException extends RuntimeException {
    public MergeException() {
        super();
    }

    public MergeException(String message) {
        super(message);
    }

    public MergeException(Throwable cause) {
        super(cause);
    }
}
