package com.server.auditor.ssh.client.models

/** The sources hosts can be imported from (quick import). */
enum class ImportOptionType {
    AWS,
    CSV,
    DigitalOcean,
    MobaXTerm,
    PuTTY,
    SecureCRT,
    SshConfig,
}
