package app.ui.holders;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import lg.SummaryFormatter;

import app.viewbinding.ItemHostBinding;

import app.renvatix.model.HostContainer;
import app.renvatix.model.ItemInteractListener;

import qc.OsIconFactory;

internal class HostHolder(
    private val binding: ItemHostBinding,
    interactListener: ItemInteractListener,
) : SwivelHolder<HostContainer>(binding.root, interactListener) {

    private var summaryFormatter = SummaryFormatter()

    override fun bindItem(item: HostContainer, selected: Boolean) {
        val context = itemView.context
        val host = item.host
        val headerText = SpannableStringBuilder(host.headerText)

        binding.title.text = headerText

        val os = OsIconFactory.resolve(host.osModelType)

        binding.osIcon.root.setImageDrawable(os.toDrawable(context))

        val summaryText = summaryFormatter.format(host, "")

        binding.summary.text = summaryText

        // TextUtils.isEmpty treats null as empty. Both branches set visibility because a recycled
        // row may still carry the previous host's state.
        if (TextUtils.isEmpty(summaryText)) {
            binding.summary.visibility = View.GONE

        } else {
            binding.summary.visibility = View.VISIBLE
        }
    }

    companion object {
    }
}
