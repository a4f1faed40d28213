/*
 * A single-method callback taking the picked region's name; callers may pass a lambda.
 */
package aws

fun interface RegionSelectionListener {
    fun onRegionSelected(regionName: String)
}
