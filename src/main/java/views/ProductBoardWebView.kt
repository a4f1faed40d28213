package views

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

/** A web page of the help desk (the product board, the licences): loading, shown, or failed. */
interface ProductBoardWebView : MvpView {
    @AddToEndSingle
    fun initView()

    @AddToEndSingle
    fun loadPage(address: String)

    @AddToEndSingle
    fun setLoadingVisible(visible: Boolean)

    @AddToEndSingle
    fun setErrorVisible(visible: Boolean)
}
