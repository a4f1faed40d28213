package screens

/** A screen shown in the main screen's content frame, with the title for its toolbar. */
interface TitledScreen {
    fun getTitleRes(): Int
}
