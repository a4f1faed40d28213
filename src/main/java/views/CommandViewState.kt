package views

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * A view state whose calls are queued as commands, so that views attaching later still receive
 * them: state calls keep their latest value, one-time calls (navigation) are replayed once.
 */
abstract class CommandViewState<V : MvpView> : MvpViewState<V>() {
    private fun command(tag: String, strategy: Class<out StateStrategy>, action: (V) -> Unit) {
        val command = object : ViewCommand<V>(tag, strategy) {
            override fun apply(view: V) = action(view)
        }
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(action)
        viewCommands.afterApply(command)
    }

    protected fun state(tag: String, action: (V) -> Unit) = command(tag, AddToEndSingleStrategy::class.java, action)

    protected fun once(tag: String, action: (V) -> Unit) = command(tag, OneExecutionStateStrategy::class.java, action)
}
