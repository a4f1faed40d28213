package com.server.auditor.ssh.client.presenters.premium.trial

import account.repository.RequestProTrialExtensionRepository
import account.repository.RequestProTrialExtensionRepository.ProTrialExtensionResult
import app.auth.view.ExtensionView
import com.server.auditor.ssh.client.app.App
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Asks the backend to extend the pro trial while the progress screen shows; once the progress is
 * complete, the screen goes on to the extended, rejected or error screen.
 */
class ProTrialExtensionRequestPresenter(
    private val repository: RequestProTrialExtensionRepository = RequestProTrialExtensionRepository()
) : MvpPresenter<ExtensionView>() {

    private var result: ProTrialExtensionResult? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        requestExtension()
    }

    private fun requestExtension() {
        presenterScope.launch {
            result = repository.requestProTrialExtension()
            viewState.completeProgressView()
        }
    }

    /** The progress is complete: shows what the backend answered. */
    fun navigateToExtensionRequest() {
        when (val answer = result) {
            is ProTrialExtensionResult.Success -> {
                // The account's new trial end is fetched and stored.
                App.getInstance().syncServiceHelper.startProfileAndBulkSync()
                val until = parseDate(answer.validUntil)
                if (until != null) viewState.navigateToSuccessScreen(until) else viewState.navigateToErrorScreen()
            }
            is ProTrialExtensionResult.Failed -> viewState.navigateToExtensionRejectedScreen()
            ProTrialExtensionResult.Forbidden -> {
                viewState.showExtensionNotAllowedMessage()
                viewState.navigateToExtensionRejectedScreen()
            }
            else -> viewState.navigateToErrorScreen()
        }
    }

    /** Back from the error screen with "try again". */
    fun retryLastOperation() {
        result = null
        requestExtension()
    }

    /** The request cannot be left while it runs. */
    fun onBackPressed() {
    }

    private fun parseDate(date: String): Calendar? = try {
        GregorianCalendar.from(OffsetDateTime.parse(date).toZonedDateTime())
    } catch (e: DateTimeParseException) {
        null
    }
}
