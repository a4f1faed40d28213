/*
 * Routes a reCAPTCHA token result to the registration presenter: a non-empty token goes to the
 * success path, while a null or empty one is logged and reported as a failure.
 */
package com.server.auditor.ssh.client.navigation.auth

import com.server.auditor.ssh.client.R
import logging.ErrorLogger
import recaptcha.RecaptchaApi

class RecaptchaTokenHandler(private val registration: Registration) {

    fun handleRecaptchaToken(result: RecaptchaApi.TokenResult) {
        val recaptchaToken = result.token
        if (!recaptchaToken.isNullOrEmpty()) {
            registration.presenter.onReCaptchaSuccess(recaptchaToken)
        } else {
            val errorMessage = registration.getString(R.string.recaptcha_empty_token_error)
            ErrorLogger.log(errorMessage)
            registration.presenter.onReCaptchaFailure()
        }
    }
}
