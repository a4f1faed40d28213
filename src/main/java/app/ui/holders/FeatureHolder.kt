/*
 * Fills a feature comparison row with its title and two icons, each showing either a tinted
 * "available" mark or an untinted "not available" mark according to the item's two availability
 * flags. The drawables are loaded and tinted again on every bind.
 */
package app.ui.holders;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;

import utils.ThemeHelper;

import j9.FeatureItem;

import app.viewbinding.ItemFeatureBinding;

internal class FeatureHolder(private val binding: ItemFeatureBinding) :
    BaseViewHolder<FeatureItem>(binding.root) {

    override fun bind(item: FeatureItem, selected: Boolean) {
        val context = binding.root.context

        binding.title.text = item.title

        // mutate() gives this drawable its own state, so the color filter set below stays on this
        // icon and does not spread to the other icon loaded from the same resource.
        val availableIcon =
            ContextCompat.getDrawable(context, R.drawable.ic_feature_available)?.mutate()

        val includedInFreeVersionIcon =
            ContextCompat.getDrawable(context, R.drawable.ic_feature_available)?.mutate()

        val notAvailableIcon =
            ContextCompat.getDrawable(context, R.drawable.ic_feature_not_available)

        // SRC_IN keeps the icon's shape and paints it in the theme text color; the second
        // available icon uses colorPrimary instead.
        availableIcon?.colorFilter = PorterDuffColorFilter(
            ThemeHelper.themeColor(context, android.R.attr.textColor),
            PorterDuff.Mode.SRC_IN,
        )

        includedInFreeVersionIcon?.colorFilter = PorterDuffColorFilter(
            ThemeHelper.themeColor(context, R.attr.colorPrimary),
            PorterDuff.Mode.SRC_IN,
        )

        binding.firstIcon.setImageDrawable(if (item.isFirstAvailable) availableIcon
            else notAvailableIcon)

        binding.secondIcon.setImageDrawable(if (item.isSecondAvailable) includedInFreeVersionIcon
            else notAvailableIcon)
    }
}
