package j9

/** A row of the plans' feature comparison: a feature and whether each of the two plans has it. */
class FeatureItem(val title: String, val isFirstAvailable: Boolean, val isSecondAvailable: Boolean)
