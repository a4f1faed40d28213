/*
 * Presenter for a screen that renames a biometric SSH key and lets the user copy or export it. On
 * first attach it asks KeyInteractor to either generate or load a key, then shows the model's
 * label and public key, or closes the screen if no model was given. Typed aliases are kept in
 * `alias` and decide whether saving is enabled. Saving sends that alias and the model's database
 * id to KeyInteractor, and its listener callbacks either show an empty-alias error or close the
 * screen.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import security.ClipboardCopier
import clipboard.ClipboardRepository
import security.KeyInteractor
import views.EditBiometricSshKeyView

class EditBiometricSshKeyPresenter(
    private val sshKeyModel: SshKeyDBModel?,
    private val generateNewKey: Boolean
) : MvpPresenter<EditBiometricSshKeyView>(), KeyInteractor.Listener {

    /**
     * Starts empty, is set from the model's label on first attach, and is then replaced by each
     * onAliasUpdated; saveChanges receives whatever value it holds last.
     */
    private var alias: String = ""

    private val keyInteractor = KeyInteractor(
        sshKeyDBAdapter = App.getInstance().getSshKeyDBAdapter(),
        sshKeyApiAdapter = App.getInstance().getSshKeyApiAdapter(),
        dispatcherProvider = Dispatchers.IO,
        analyticsTracker = AnalyticsTracker.getInstance(),
        listener = this
    )

    private val clipboardHelper = ClipboardCopier(
        ClipboardRepository(ServiceLocator.INSTANCE.contextProvider.context),
        AnalyticsTracker.getInstance()
    )

    fun onAliasUpdated(alias: String) {
        presenterScope.launch {
            this@EditBiometricSshKeyPresenter.alias = alias
            viewState.setSaveEnabled(alias.isNotEmpty())
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // generateNewKey picks generation over loading; this runs even when sshKeyModel is null,
        // just before the screen is closed.
        if (generateNewKey) keyInteractor.generateKey()
        else keyInteractor.loadKey()
        if (sshKeyModel == null) viewState.closeScreen()
        else {
            alias = sshKeyModel.label
            viewState.showKeyInfo(sshKeyModel.label, sshKeyModel.publicKey)
        }
    }

    // Only valid when editing an existing key
    private val databaseId: Long
        get() = sshKeyModel?.idInDatabase ?: throw IllegalStateException()

    fun copyPublicKeyPressed() {
        presenterScope.launch {
            // With no model an empty string is copied, and the copied confirmation is still shown.
            clipboardHelper.copyToClipboard(
                "public key",
                sshKeyModel?.publicKey ?: ""
            )
            viewState.showPublicKeyCopied()
        }
    }

    fun onExportToFilePressed() {
        presenterScope.launch {
            // All three export actions do nothing when no model was passed in.
            sshKeyModel?.let {
                viewState.exportToFile(it)
            }
        }
    }

    fun onExportToHostPressed() {
        presenterScope.launch {
            sshKeyModel?.let {
                viewState.exportToHost(it)
            }
        }
    }

    fun onExportViaEmailPressed() {
        presenterScope.launch {
            sshKeyModel?.let {
                viewState.exportViaEmail(it)
            }
        }
    }

    fun onSaveChangesPressed() {
        presenterScope.launch {
            // Reading databaseId here throws IllegalStateException inside the coroutine when
            // sshKeyModel is null.
            keyInteractor.saveChanges(
                alias = alias,
                databaseId = databaseId
            )
        }
    }

    /**
     * These KeyInteractor callbacks launch on presenterScope before touching viewState.
     */
    override fun onEmptyAlias() {
        presenterScope.launch {
            viewState.showEmptyAliasError()
        }
    }

    override fun onChangesSaved() {
        presenterScope.launch {
            viewState.closeScreen()
        }
    }
}
