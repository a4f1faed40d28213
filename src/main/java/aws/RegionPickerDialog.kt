package aws

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.amazonaws.regions.Regions
import com.server.auditor.ssh.client.R

/** A list of the AWS regions by name; picking one tells the listener and closes the dialog. */
class RegionPickerDialog(private val context: Context, private val listener: RegionSelectionListener) {
    fun show() {
        val names = Regions.values().map { it.getName() }.toTypedArray()
        AlertDialog.Builder(context)
            .setTitle(R.string.choose_region)
            .setItems(names) { dialog, which ->
                listener.onRegionSelected(names[which])
                dialog.dismiss()
            }
            .show()
    }
}
