package analytics

/** Tells analytics that the move to the new crypto was offered. */
interface NewCryptoAnalyticsRepository {
    fun trackMigrationShown()
}
