package interfaces

import ui.TitleProvider

/** A screen its host saves from the host's save action. */
interface Saveable : TitleProvider {
    fun save()
    fun hasDiscardOption(): Boolean
    fun onClearState()
}
