package com.server.auditor.ssh.client.models

/** The signed-in user's kind of account. */
abstract class UserAccount
