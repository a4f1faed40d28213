package com.server.auditor.ssh.client.fragments.hostngroups

/** The two faces of a swivel check: the icon in front, the check mark behind. */
enum class DisplaySide(val viewFlipperChildIndex: Int) {
    FRONT(0),
    BACK(1)
}
