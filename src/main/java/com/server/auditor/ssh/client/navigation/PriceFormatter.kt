package com.server.auditor.ssh.client.navigation

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.roundToInt

/** Formats plan prices: amounts in a currency, the monthly share of a yearly price, the yearly saving. */
object PriceFormatter {
    /** A currency format of the locale for the given currency. */
    fun currencyFormat(currency: Currency, locale: Locale): NumberFormat =
        NumberFormat.getCurrencyInstance(locale).apply { this.currency = currency }

    fun perMonth(yearPrice: Double): Double = yearPrice / 12

    /** How many percent the yearly price saves against twelve monthly ones. */
    fun savingPercent(yearPrice: Double, monthPrice: Double): Int =
        if (monthPrice <= 0.0) 0 else (100 - yearPrice * 100 / (monthPrice * 12)).roundToInt()

    /** A price as shown; a bare amount gets the currency's symbol in front. */
    fun formatPrice(currencyCode: String, price: String?): String = when {
        price == null -> ""
        price.toDoubleOrNull() == null -> price
        else -> currencyCode + price
    }
}
