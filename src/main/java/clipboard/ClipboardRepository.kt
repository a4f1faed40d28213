package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** The system clipboard and the clips put on it. */
class ClipboardRepository(private val context: Context) {
    fun getClipboardManager(): ClipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun createClipData(label: String, text: String): ClipData = ClipData.newPlainText(label, text)
}
