package com.server.auditor.ssh.client.presenters.sharing

/** The info screen of sharing credentials asks as the multi-key one does: shown, then Share starts the sharing. */
typealias ShareCredentialsPresenter = UseMultikeyPresenter
