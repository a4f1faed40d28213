/*
 * Feeds a RecyclerView one row per feature, inflated from premium_feature_item. setFeatures swaps
 * the whole list and redraws it, and each row gets the feature's title and description from string
 * resources.
 */
package com.server.auditor.ssh.client.navigation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import features.FeatureItem

/** The premium features list: a title and a description per feature. */
class PremiumFeaturesAdapter : RecyclerView.Adapter<PremiumFeaturesAdapter.FeatureViewHolder>() {
    /**
     * The list starts empty, so the item count is 0 until setFeatures is first called.
     */
    private var features: List<FeatureItem> = emptyList()

    class FeatureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.feature_title)
        val description: TextView = view.findViewById(R.id.feature_description)
    }

    /**
     * The list reference is replaced, not copied, and every row is invalidated because nothing
     * tracks which items changed.
     */
    fun setFeatures(features: List<FeatureItem>) {
        this.features = features
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FeatureViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.premium_feature_item, parent, false)
    )

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        // titleRes and descriptionRes are resource ids, so setText loads the strings for the
        // current locale.
        holder.title.setText(features[position].titleRes)
        holder.description.setText(features[position].descriptionRes)
    }

    override fun getItemCount() = features.size
}
