/*
 * Drives the screen that creates an SSH key guarded by biometrics: it tracks the typed title,
 * checks biometric availability on each resume, and starts key generation when generate is
 * pressed. BiometricAuthenticator reports availability through onBiometricAvailable and
 * onBiometricNotAvailable, which set the flag that onGenerateKeyPressed reads before starting
 * work. BiometricSshKeyGenerator reports its outcome through the KeyGenerationListener callbacks,
 * each of which hides the progress and shows a result on the view. View updates are launched in
 * presenterScope and go through the Moxy view state.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import androidx.biometric.BiometricManager
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.TermiusApplication
import analytics.AnalyticsTracker
import ja.CreateBiometricSshKeyView
import java.security.KeyPairGenerator
import java.util.concurrent.Executors
import moxy.MvpPresenter
import moxy.presenterScope
import keymanager.BiometricKeyPairProvider
import security.BiometricAuthenticator
import security.BiometricSshKeyGenerator

class CreateBiometricSshKeyPresenter : MvpPresenter<CreateBiometricSshKeyView>(),
    BiometricSshKeyGenerator.KeyGenerationListener, BiometricAuthenticator.BiometricCallback {

    companion object {
        /**
         * One single-thread executor shared by every instance of this presenter, so work given to
         * the generator as roomDispatcher runs one task at a time.
         */
        private val sharedRoomDispatcher =
            Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    private val biometricChecker = BiometricAuthenticator(
        BiometricManager.from(TermiusApplication.getTermiusAppContext()),
        this
    )

    private val keyGenerator = BiometricSshKeyGenerator(
        biometricKeyPairProvider = BiometricKeyPairProvider(
            (TermiusApplication.getTermiusAppContext() as TermiusApplication).keyStore,
            BiometricManager.from(TermiusApplication.getTermiusAppContext())
        ) { algorithm ->
            KeyPairGenerator.getInstance(
                algorithm,
                TermiusApplication.ANDROID_KEY_STORE
            )
        },
        sshKeyApiAdapter = App.getInstance().sshKeyApiAdapter,
        sshKeyRemoteDBAdapter = App.getInstance().sshKeyDBAdapter,
        identityDBAdapter = App.getInstance().identityDBAdapter,
        sshCertificateDBAdapter = App.getInstance().sshCertificateDbAdapter,
        roomDispatcher = sharedRoomDispatcher,
        workDispatcher = Dispatchers.IO,
        analyticsTracker = AnalyticsTracker.getInstance(),
        keyGenerationListener = this,
    )

    /**
     * Starts empty, so onBiometricAvailable keeps the button disabled until a title arrives.
     */
    private var keyTitle = ""

    /**
     * Starts false, so generation is attempted until the authenticator reports otherwise.
     */
    private var biometricNotAvailable = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun onResume() {
        presenterScope.launch {
            // Runs on every resume, so the flag and button follow the latest result sent to the
            // callbacks below.
            biometricChecker.authenticate()
        }
    }

    fun onKeyTitleChange(keyName: CharSequence?) {
        presenterScope.launch {
            keyTitle = keyName?.toString() ?: ""
            // Null and empty input both disable the button, and a null title is stored as "".
            viewState.setGenerateButtonEnabled(!keyName.isNullOrEmpty())
        }
    }

    fun onGenerateKeyPressed() {
        presenterScope.launch {
            if (!biometricNotAvailable) {
                viewState.showProgress()
                keyGenerator.generateKey(keyTitle)
            } else {
                // No generation starts without biometrics; the view is put back into the
                // unavailable state instead.
                onBiometricNotAvailable()
            }
        }
    }

    fun onDocumentationLinkPressed() {
        presenterScope.launch {
            viewState.openDocumentation()
        }
    }

    override fun onKeyGenerationBlocked() {
        // A blocked generation is handled the same way as missing biometrics.
        onBiometricNotAvailable()
    }

    override fun onAlreadyExist() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showKeyAlreadyExistsError()
        }
    }

    override fun onEmptyAlias() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showEmptyAliasError()
        }
    }

    override fun onKeyPairGenerated() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.closeScreen()
        }
    }

    override fun onNotSupported() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNotSupportedError()
        }
    }

    override fun onBiometricAvailable() {
        // The flag is set before the view update is queued, so a later onGenerateKeyPressed sees
        // it.
        biometricNotAvailable = false
        presenterScope.launch {
            viewState.setProgressVisible(false)
            viewState.setGenerateButtonEnabled(keyTitle.isNotEmpty())
        }
    }

    override fun onBiometricNotAvailable() {
        biometricNotAvailable = true
        presenterScope.launch {
            // Progress stays visible while biometrics are unavailable, and the button is disabled
            // whatever the title.
            viewState.setProgressVisible(true)
            viewState.setGenerateButtonEnabled(false)
        }
    }
}
