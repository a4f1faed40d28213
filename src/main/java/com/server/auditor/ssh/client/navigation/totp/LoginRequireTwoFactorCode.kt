/*
 * Takes the one-time code, sends it with the email and decoded password from the arguments to the
 * sign-in API, and maps each kind of result to an outcome. On success it saves the account, puts
 * the response on the previous back-stack entry and pops itself. On any other result it returns a
 * message, which the click handler shows as the field's error. Next stays disabled while a request
 * runs and is enabled again when it ends, so a second tap cannot start a parallel request.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import api.AuthApi
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import crypto.DeviceInfo
import crypto.KeyStorage
import interactors.AuthInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logindata.DbAdapters
import utils.formatAsMmSs

/**
 * The sign-in's second step for an account with two-factor sign-in: the code of the user's
 * authenticator app. Signed in, it hands the answer back to the screen it came from under
 * loginRequireTwoFactorCodeResultKey. Arguments: email and encodedPasswordHex.
 */
class LoginRequireTwoFactorCode : Fragment(R.layout.login_require_two_factor_code) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val codeLayout = view.findViewById<TextInputLayout>(R.id.two_factor_code_layout)
        val code = view.findViewById<EditText>(R.id.two_factor_code)
        val next = view.findViewById<View>(R.id.two_factor_next_button)
        next.setOnClickListener {
            val otp = code.text.toString().trim()
            // A blank or all-whitespace code is refused on the device, and no request is sent.
            if (otp.isEmpty()) {
                codeLayout.error = getString(R.string.required_field)
                return@setOnClickListener
            }
            next.isEnabled = false
            // The request runs in the view's lifecycle scope, so leaving the screen cancels it and
            // no later UI update touches a destroyed view.
            viewLifecycleOwner.lifecycleScope.launch {
                // A null result clears the field's error.
                codeLayout.error = signIn(otp)
                next.isEnabled = true
            }
        }
    }

    /** Null when signed in; else the message to show at the code. */
    private suspend fun signIn(otp: String): String? {
        val args = requireArguments()
        // A new client is made for each attempt, and its network work runs on Dispatchers.IO.
        val api = AuthApi(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO, ServiceLocator.INSTANCE.jsonConverter)
        // The password arrives as hex text in the arguments and is decoded from its ASCII bytes; a
        // missing argument gives empty input.
        val password = AuthInteractor.decodeHex(args.getString("encodedPasswordHex").orEmpty().toByteArray(Charsets.US_ASCII))
        return when (val result = api.login(args.getString("email").orEmpty(), password, otp, DeviceInfo().name)) {
            is AuthApi.Result.Success -> {
                val storage = TermiusStorage.getInstance()
                val account = result.model.bulkAccountResponse.account
                KeyStorage(storage.keyValueStorage, storage).saveAccount(account)
                // True only for a Team-plan account when the local database already holds personal
                // data. The flag goes back with the response.
                val toTeamWithPersonalData = account?.planType == "Team" && localData().hasPersonalData()
                // The previous screen reads the result from its savedStateHandle under RESULT_KEY.
                // With no previous entry the result is dropped, but the pop still runs.
                findNavController().previousBackStackEntry?.savedStateHandle
                    ?.set(RESULT_KEY, Login2faAuthResponseModel(result.model, toTeamWithPersonalData))
                findNavController().popBackStack()
                null
            }
            is AuthApi.Result.SecondFactorRequired -> result.error.otpToken?.firstOrNull()
            is AuthApi.Result.InvalidCredentials -> result.message
            is AuthApi.Result.Blocked -> getString(R.string.login_blocked_message_wait, (result.retryAfterSeconds ?: 0).formatAsMmSs())
            is AuthApi.Result.Failed -> result.details
            is AuthApi.Result.OutDated -> result.error.toString()
            // A network failure shows the internet-availability text.
            AuthApi.Result.NetworkError -> getString(R.string.toast_internet_available)
        }
    }

    /**
     * Builds DbAdapters over all local tables with Dispatchers.IO, used here only to ask whether
     * personal data exists.
     */
    private fun localData(): DbAdapters {
        val app = App.getInstance()
        return DbAdapters(
            Dispatchers.IO, app.groupDBAdapter, app.hostDBAdapter, app.knownHostsDBAdapter, app.pfRulesDBAdapter,
            app.sshConfigDBAdapter, app.identityDBAdapter, app.sshKeyDBAdapter, app.tagDBAdapter, app.tagHostDBAdapter,
            app.telnetConfigDBAdapter, app.historyDbAdapter
        )
    }

    companion object {
        const val RESULT_KEY = "loginRequireTwoFactorCodeResultKey"
    }
}
