/*
 * Copies a summary item's title and its two values straight into the three text views, with no
 * formatting.
 */
package app.ui.holders;

import j9.SummaryItem;

import app.viewbinding.ItemSummaryBinding;

internal class SummaryHolder(
    private val binding: ItemSummaryBinding,
) : BaseViewHolder<SummaryItem>(binding.root) {

    override fun bind(item: SummaryItem, selected: Boolean) {
        binding.title.text = item.title
        binding.firstValue.text = item.firstValue
        binding.secondValue.text = item.secondValue
    }
}
