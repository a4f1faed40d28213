package com.server.auditor.ssh.client.synchronization.api.adapters;

/** The per-record converters that a password change uses. */
public final class ChangePasswordConverters {
    private ChangePasswordConverters() {
    }

    /** Converts sshKey records for a password change. */
    public static final class SshKeyConverter {
    }

    /** Converts identity records for a password change. */
    public static final class IdentityConverter {
    }

    /** Converts host records for a password change. */
    public static final class HostConverter {
    }

    /** Converts rule records for a password change. */
    public static final class RuleConverter {
    }

    /** Converts group records for a password change. */
    public static final class GroupConverter {
    }

    /** Converts tag records for a password change. */
    public static final class TagConverter {
    }

    /** Converts snippet records for a password change. */
    public static final class SnippetConverter {
    }

    /** Converts knownHost records for a password change. */
    public static final class KnownHostConverter {
    }

    /** Converts proxy records for a password change. */
    public static final class ProxyConverter {
    }
}
