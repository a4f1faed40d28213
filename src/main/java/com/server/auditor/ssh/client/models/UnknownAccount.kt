package com.server.auditor.ssh.client.models

/** A signed-in account whose plan is not known (yet); it is offered what a free account is. */
class UnknownAccount : FreeAccount()
