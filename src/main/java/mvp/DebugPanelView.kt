package mvp

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The debug panel: appearance, stored flags and prototypes of dialogs, for debug builds. */
interface DebugPanelView : MvpView {
    @AddToEndSingle
    fun initViews()

    @AddToEndSingle
    fun setRootedState(isRooted: Boolean)

    @AddToEndSingle
    fun setWasShared(wasShared: Boolean)

    @AddToEndSingle
    fun setLoggedEnterpriseSso(isLogged: Boolean)

    @AddToEndSingle
    fun setHintEnabled(isEnabled: Boolean)

    @OneExecution
    fun showProgressDialog()

    @OneExecution
    fun showSnackbar()

    @OneExecution
    fun startConnectionFlowProgress()
}
