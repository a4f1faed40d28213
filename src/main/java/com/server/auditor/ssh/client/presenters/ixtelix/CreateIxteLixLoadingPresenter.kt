/*
 * Drives a chain of steps that ends in sharing host groups: register a new account or reuse a
 * signed-in one, sign in, generate keys, create a team trial, then pick or create a group and
 * share it. Each step is started by a private method and finished by one of the callback overrides
 * here, which either starts the next step or sends sharingData to an error view. Before a step
 * runs, its code (1 registration, 2 login, 3 team creation, 4 sharing) is written into
 * sharingData.currentRequest, and onFirstViewAttach replays that step when the code is not -1.
 * sharingData is changed in place along the way, and sharingRequested picks the branch taken after
 * team creation and after key generation.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import keygen.KeyGenerator
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.teamtrial.CreateTeamTrialSharingData
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import ga.CreateIxteLixLoadingView
import sharing.ShareMultipleGroupsSilentlyInteractor
import analytics.AnalyticsEvents
import analytics.AnalyticsTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lg.GroupCreationHelper
import lg.HostBucketItem
import app.renvatix.model.SharingHelper
import repositories.SyncServiceWatchRepository
import moxy.MvpPresenter
import moxy.presenterScope
import nd.TeamCreationInteractor
import account.repository.IxteLixAccountInfoSaveRepository
import device.KeyMaterial
import api.AuthApi
import logindata.DbAdapters
import logging.ErrorLogger
import token.TokenApi
import t9.RegistrationApi
import interactors.AuthInteractor
import uc.RegistrationInteractor
import app.repository.team.IxteLixCreateApiRepository
import app.repository.team.IxteLixInteractor
import crypto.KeyStorage
import crypto.KeyPairFactory
import crypto.SessionKeyHelper
import crypto.DeviceInfo
import app.sync.service.SyncDeviceActivator

/**
 * The interactors built below with `this` report every outcome of registration, sign-in, key
 * generation, team creation and group sharing back into the overrides of this class.
 */
class CreateIxteLixLoadingPresenter(
    private val sharingData: CreateTeamTrialSharingData
) : MvpPresenter<CreateIxteLixLoadingView>(), AuthInteractor.Callback, KeyGenerator.Callback,
    TeamCreationInteractor.Callback, ShareMultipleGroupsSilentlyInteractor.ShareCallback, RegistrationInteractor.Callback {

    /**
     * Set only in routeAfterKeys, for a user who is already signed in. When true,
     * onIxteLixCreationSuccess confirms the trial before sharing and onKeysGenerated shares
     * directly. When false, which covers new accounts and any flow replayed through handleRequest,
     * keys lead to team creation and team creation leads straight to sharing.
     */
    private var sharingRequested = false

    /**
     * Must stay declared above loginInteractor, because Kotlin runs property initializers in
     * declaration order and the login interactor takes this bundle as it is built.
     */
    private val dbAdapterBundle = DbAdapters(
        dispatcher = Dispatchers.IO,
        groupAdapter = App.getInstance().groupDBAdapter,
        hostsAdapter = App.getInstance().hostDBAdapter,
        knownHostsAdapter = App.getInstance().knownHostsDBAdapter,
        pfRulesAdapter = App.getInstance().pfRulesDBAdapter,
        sshConfigAdapter = App.getInstance().sshConfigDBAdapter,
        identityAdapter = App.getInstance().identityDBAdapter,
        sshKeyAdapter = App.getInstance().sshKeyDBAdapter,
        tagAdapter = App.getInstance().tagDBAdapter,
        hostTagAdapter = App.getInstance().tagHostDBAdapter,
        telnetConfigAdapter = App.getInstance().telnetConfigDBAdapter,
        lastConnectionAdapter = App.getInstance().historyDbAdapter
    )

    /**
     * Takes no callback; its checkIxteLix result is awaited inline in generateKeysForExistUser.
     */
    private val trialInteractor = IxteLixInteractor(
        ServiceLocator.INSTANCE.apiKeyProvider,
        Dispatchers.IO
    )

    private val registrationInteractor = RegistrationInteractor(
        RegistrationApi(),
        this
    )
    private val loginInteractor: AuthInteractor = AuthInteractor(
        TokenApi(),
        AuthApi(
            ServiceLocator.INSTANCE.apiKeyProvider,
            Dispatchers.IO,
            ServiceLocator.INSTANCE.getJsonConverter()
        ),
        dbAdapterBundle,
        DeviceInfo(),
        KeyPairFactory(),
        KeyMaterial(MobileDeviceHelper(), TermiusStorage.getInstance().keyValueStorage),
        KeyStorage(TermiusStorage.getInstance().keyValueStorage, TermiusStorage.getInstance()),
        SessionKeyHelper(AnalyticsTracker.getInstance(), Dispatchers.Main),
        this
    )
    private val keyGenerationInteractor = KeyGenerator(TermiusStorage.getInstance().keyValueStorage, this)

    private val syncServiceInteractor = SyncDeviceActivator(App.getInstance().syncServiceHelper)

    private val teamCreationInteractor = TeamCreationInteractor(
        IxteLixCreateApiRepository(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO),
        IxteLixAccountInfoSaveRepository(Dispatchers.IO, TermiusStorage.getInstance()),
        this
    )

    /**
     * Shares by local group id, and that id is always read from sharingData.sharingGroupId.
     */
    private val groupShareInteractor = ShareMultipleGroupsSilentlyInteractor(
        SharingHelper(),
        App.getInstance().groupDBRepository,
        SyncServiceWatchRepository(App.getInstance().syncServiceHelper),
        Dispatchers.IO,
        this
    )

    /**
     * Like most failure handlers below, this only shows the generic error with sharingData.
     * currentRequest in sharingData still holds the code of the step that failed.
     */
    override fun onSignUpUserAlreadyExists(message: String) {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onSignUpInvalidReCaptcha(message: String) {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onSignUpError(message: String) {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onIxteLixCreationFailed() {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onLoginFailed() {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    /**
     * Normalizes first, because normalizeSharingGroup may reset sharingGroupId to -1, and -1 is
     * the marker here for creating a new group before sharing.
     */
    private fun proceedWithSharing() {
        normalizeSharingGroup()
        if (sharingData.sharingGroupId == -1L) {
            createSharingGroup()
        } else {
            shareGroup()
        }
    }

    private fun createSharingGroup() {
        val groupCreator = HostBucketItem(TermiusApplication.getAppContext(), null, App.getInstance().syncServiceHelper)
        // The new group gets only the requested name; the other three constructor arguments are
        // null.
        val group = GroupDBModel(sharingData.sharingGroupName, null, null, null)
        GroupCreationHelper.createGroup(
            groupCreator,
            group,
            ChainingHost(),
            {
                // The id is copied from the model inside this callback. shareGroup then shares
                // that id instead of -1, and onDone later passes the same id to the view.
                sharingData.sharingGroupId = group.idInDatabase
                shareGroup()
            },
            {},
            {}
        )
    }

    /**
     * Used after team creation for a signed-in user. A missing stored userId, or any result of
     * checkIxteLix other than Success, ends the flow with the generic error; Success continues to
     * sharing.
     */
    private suspend fun generateKeysForExistUser() {
        val userId = TermiusStorage.getInstance().userId
        if (userId == null) {
            viewState.showError(sharingData)
        } else {
            val result = trialInteractor.checkIxteLix(userId)
            if (result is IxteLixInteractor.Result.Success) {
                proceedWithSharing()
            } else {
                viewState.showError(sharingData)
            }
        }
    }

    private fun generateKeysForUser(model: AuthResponseModel) {
        // Clears the login-processing flag first, so it is reset even when apiKey or userId turns
        // out to be missing below.
        TermiusApplication.setLoginProcessing(false)
        val accountResponse = model.bulkAccountResponse.account
        AnalyticsTracker.getInstance()
            .trackLogin(
                sharingData.accountEmail,
                accountResponse?.let { UserPlanModel(it.planType, it.userId) },
                AnalyticsEvents.LoginMethod.EMAIL
            )
        val apiKey = model.apiKey
        val email = sharingData.accountEmail
        val userId = model.bulkAccountResponse.account?.userId
        // Key generation needs both values. If either is null the flow stops with the generic
        // error, and onKeysGenerated is never reached.
        if (apiKey == null || userId == null) {
            viewState.showError(sharingData)
        } else {
            presenterScope.launch {
                keyGenerationInteractor.generateKeys(
                    apiKey,
                    email,
                    userId,
                    sharingData.encodedAccountPass.toByteArray()
                )
            }
        }
    }

    /**
     * Decides whether a new group must be created. GROUP_SHARING keeps the given id. An existing
     * group for the host with the name "Web" gets -1, so a new group named "Web" is created; with
     * a blank name the existing id is kept. Every other case gets -1.
     */
    private fun normalizeSharingGroup() {
        when {
            sharingData.sharingType == "GROUP_SHARING" -> Unit
            sharingData.isExistingGroupForHost -> {
                if (sharingData.sharingGroupName.isNotEmpty() && !sharingData.sharingGroupName.isBlank()) {
                    sharingData.sharingGroupId = -1L
                }
            }
            else -> sharingData.sharingGroupId = -1L
        }
    }

    private fun registerTeamForAccount() {
        // Recorded before the launch, so a replay through handleRequest(3) restarts team creation.
        sharingData.currentRequest = 3
        // The team is created with an empty list of usernames.
        val usernames = arrayListOf<String>()
        presenterScope.launch {
            teamCreationInteractor.createTeam(sharingData.teamName, usernames)
        }
    }

    override fun onIxteLixCreationSuccess(response: TrialResponse?) {
        presenterScope.launch {
            // For a signed-in user the trial is confirmed by generateKeysForExistUser first;
            // otherwise sharing starts at once.
            if (sharingRequested) {
                generateKeysForExistUser()
            } else {
                proceedWithSharing()
            }
        }
    }

    override fun onIxteLixCreationNetworkError() {
        presenterScope.launch {
            viewState.showNetworkError(sharingData)
        }
    }

    // Request codes: 1 registration, 2 login, 3 team creation, 4 group sharing
    private fun handleRequest(request: Int) {
        // Codes outside 1 to 4 match no branch, so nothing is started and the loading view stays
        // as it is.
        when (request) {
            1 -> registrationNewAccount()
            2 -> login()
            3 -> registerTeamForAccount()
            4 -> shareGroup()
        }
    }

    private fun shareGroup() {
        sharingData.currentRequest = 4
        // Exactly one group is shared per run, the one held in sharingData.
        val groupIds = longArrayOf(sharingData.sharingGroupId)
        presenterScope.launch {
            groupShareInteractor.shareGroups(groupIds)
        }
    }

    /**
     * Start of a fresh flow. When isLoggedIn is true, sharingRequested is set and team creation
     * (3) runs. When it is false, registration (1) runs; sign-in (2) and key generation follow
     * before team creation.
     */
    private fun routeAfterKeys() {
        if (TermiusStorage.getInstance().isLoggedIn) {
            sharingRequested = true
            registerTeamForAccount()
        } else {
            registrationNewAccount()
        }
    }

    override fun onCannotInitializeClientSession() {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    fun onFail() {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            generateKeysForUser(authResponseModel)
        }
    }

    override fun onClientNotAgreeServerPublicData() {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }
    /**
     * The only failure that passes extra data to the view: retryAfter, which may be null.
     */
    override fun onAuthIsBlocked(retryAfter: Int?) {
        presenterScope.launch {
            viewState.showAuthBlocked(sharingData, retryAfter)
        }
    }

    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onLegacyLoginRequired(credentials: AuthInteractor.Credentials) {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState.showNetworkError(sharingData)
        }
    }

    /**
     * The only failure handler here that also logs its message.
     */
    override fun onKeyGenerationFail(message: String) {
        presenterScope.launch {
            viewState.showError(sharingData)
            ErrorLogger.log(message)
        }
    }

    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    private fun login() {
        presenterScope.launch {
            // Set inside the coroutine, so the code changes only when the launched block runs,
            // just before signIn.
            sharingData.currentRequest = 2
            loginInteractor.signIn(
                AuthInteractor.Credentials(sharingData.accountEmail, sharingData.encodedAccountPass.toByteArray())
            )
        }
    }

    override fun onKeysGenerated() {
        presenterScope.launch {
            // A stored userId is required, otherwise the generic error is shown. With
            // sharingRequested set, sharing starts at once; otherwise the sync device is activated
            // and team creation follows.
            if (TermiusStorage.getInstance().userId != null) {
                if (sharingRequested) {
                    proceedWithSharing()
                } else {
                    // Runs in its own coroutine, so registerTeamForAccount is called without
                    // waiting for activation to finish.
                    presenterScope.launch {
                        syncServiceInteractor.activateSyncDevice(true)
                    }
                    registerTeamForAccount()
                }
            } else {
                viewState.showError(sharingData)
            }
        }
    }

    /**
     * Of the sign-up outcomes, only onSignUpSuccess continues the flow; it signs in with the same
     * email and password.
     */
    private fun registrationNewAccount() {
        presenterScope.launch {
            sharingData.currentRequest = 1
            registrationInteractor.register(
                sharingData.accountEmail,
                sharingData.encodedAccountPass.toByteArray(),
                sharingData.reCaptchaToken
            )
        }
    }

    override fun onSignUpThrottlingError() {
        presenterScope.launch {
            viewState.showThrottlingError(sharingData)
        }
    }

    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onSignUpNetworkError() {
        presenterScope.launch {
            viewState.showNetworkError(sharingData)
        }
    }

    override fun onSignUpSuccess() {
        presenterScope.launch {
            login()
        }
    }

    override fun onSignUpUnexpectedError() {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    override fun onSignUpFailed() {
        presenterScope.launch {
            viewState.showError(sharingData)
        }
    }

    /**
     * Final step. The id is either the one supplied in sharingData or the one set in
     * createSharingGroup.
     */
    override fun onDone() {
        presenterScope.launch {
            viewState.showSharingSuccess(sharingData.sharingGroupId)
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // -1 means no step has been recorded yet. Any other value replays that step through
            // handleRequest instead of starting over, and sharingRequested stays false on a
            // replay.
            if (sharingData.currentRequest != -1) {
                handleRequest(sharingData.currentRequest)
            } else {
                routeAfterKeys()
            }
        }
    }

    /**
     * Both are no-ops and have no effect on the flow.
     */
    override fun onSyncNeeded() = Unit
    fun onSetupComplete() = Unit
}
