/*
 * Fixed key lists, exposed to Java through @JvmField as plain static fields. Each string serves
 * both as the key's label and as its command, since KeyboardHelper sets both from the same value.
 */
package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard

/** The keys of the additional keyboard, by group, as their commands. */
object AdditionalKeyboardArrays {
    @JvmField
    val ARRAY_ADDITIONAL_CONTROL = listOf("Esc", "Tab", "Ctrl", "Alt", "Shift", "Meta")

    /** Keys whose character differs with Shift. */
    @JvmField
    val ARRAY_ADDITIONAL_DIFFERENT_STATE = listOf("-", "/", "|", "~", "`", "\\")

    @JvmField
    val ARRAY_ADDITIONAL_TWO_STATE = listOf("Insert", "Delete", "Backspace", "Enter")

    @JvmField
    val ARRAY_ARROWS_KEYS = listOf("Up", "Down", "Left", "Right", "Home", "End", "PgUp", "PgDn")

    /**
     * Builds F1 through F12 from the range.
     */
    @JvmField
    val ARRAY_FN_KEYS = (1..12).map { "F$it" }

    /**
     * ^C, ^D and ^Z are caret notation for Ctrl plus that letter.
     */
    @JvmField
    val ARRAY_TERMINAL_INPUT_KEY = listOf("Space", "^C", "^D", "^Z")

    @JvmField
    val ARRAY_ADDITIONAL_RELATED_KEYS = listOf("(", ")", "[", "]", "{", "}", "<", ">")

    @JvmField
    val ARRAY_POPUP_KEYS = listOf("Snippets", "Keyboard")

    @JvmField
    val ARRAY_QA_DEBUG_CONTROL = listOf("QA Reconnect", "QA Disconnect")
}
