/*
 * Suspends while fetching, from the presenter's key repository, the stored SSH key whose id
 * matches the given identity.
 */
package com.server.auditor.ssh.client.presenters.connection

import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import keymanager.KeyIdentity

class SshKeyLoader(private val presenter: NewConnectionFlowPresenter, private val identity: KeyIdentity) {

    suspend operator fun invoke(): SshKeyDBModel {
        return presenter.sshKeyRepository.getKey(identity.id)
    }
}
