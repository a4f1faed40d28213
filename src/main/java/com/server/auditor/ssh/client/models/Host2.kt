package com.server.auditor.ssh.client.models

/** One entry of a choice list: its id (handed back on a click), icon, name and description resources. */
data class Host2(val id: Long, val iconRes: Int, val nameRes: Int, val descriptionRes: Int)
