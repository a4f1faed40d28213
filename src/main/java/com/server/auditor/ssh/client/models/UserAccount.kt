package com.server.auditor.ssh.client.models

/** The signed-in user's kind of account. */
abstract class UserAccount {
    /** Whether the account's plan is a trial. */
    open fun isTrial(): Boolean = false
}
