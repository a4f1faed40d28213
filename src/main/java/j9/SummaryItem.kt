package j9

/** A row of the plans' feature comparison giving each of the two plans' value as text. */
class SummaryItem(val title: String, val firstValue: String, val secondValue: String)
