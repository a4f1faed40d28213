/*
 * Binds a host row on top of SwivelHolder, which handles the clicks and the check view. The row
 * gets the header text, an icon chosen from the host's OS model type and a formatted summary line,
 * which is hidden when it comes out empty.
 */
package app.ui.holders;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import formatter.HostFormatter;

import app.viewbinding.ItemHostBinding;

import app.renvatix.model.HostContainer;
import app.renvatix.model.ItemInteractListener;

import icons.OsIcons;

internal class HostHolder(
    private val binding: ItemHostBinding,
    interactListener: ItemInteractListener,
) : SwivelHolder<HostContainer>(binding.root, interactListener) {

    private var summaryFormatter = HostFormatter()

    override fun bindItem(item: HostContainer, selected: Boolean) {
        val context = itemView.context
        val host = item.host
        val headerText = SpannableStringBuilder(host.headerText)

        binding.headerText.text = headerText

        val os = OsIcons.forOsModelType(host.osModelType)

        binding.hostIcon.root.setImageDrawable(os.getActiveIcon(context))

        val summaryText = summaryFormatter.format(host, emptyArray())

        binding.statusText.text = summaryText

        // TextUtils.isEmpty is true for both null and empty text, and GONE makes the status line
        // take no space in the layout.
        if (TextUtils.isEmpty(summaryText)) {
            binding.statusText.visibility = View.GONE

        } else {
            binding.statusText.visibility = View.VISIBLE
        }
    }

    companion object {
    }
}
