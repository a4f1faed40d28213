package views

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionDialogEvent
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** The connection flow screen: one step at a time. */
interface NewConnectionFlowView : MvpView {
    /** The step to show again when the screen is rebuilt. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setPendingEvent(event: ConnectionDialogEvent)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showEvent(event: ConnectionDialogEvent)

    /** While loading, the step's input is off. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLoading(isLoading: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}
