/*
 * Shows a list of storage buckets taken from navigation arguments and hands a HostBucketWrapper
 * back to the calling activity. The Moxy presenter is built from args.bucketsArray and drives the
 * screen through BucketListView. showBuckets fills the toolbar and recycler, finishSelection
 * returns the wrapper as an activity result and closes the activity, and navigateUp pops the
 * navigation stack. Item clicks pass only their position to the presenter, while long and context
 * clicks return false and do nothing else. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import containers.ContainerListAdapter
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.viewbinding.BucketsListBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.presenters.sftp.AwsBucketsListPresenter
import app.auth.view.BucketListView
import app.renvatix.model.BucketHolderInfo
import app.renvatix.model.ContainerItem
import app.renvatix.model.ItemInteractListener
import lifecycle.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import androidx.navigation.fragment.findNavController

class AwsBucketsListScreen : MvpAppCompatFragment(), BucketListView {

    private var bindingRef: BucketsListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so any view callback must run
     * while the view exists.
     */
    private val binding: BucketsListBinding
        get() = bindingRef ?: throw IllegalStateException()

    private lateinit var awsBucketsAdapter: ContainerListAdapter
    private val args by navArgs<BucketsListArgs>()

    /**
     * The fixed tag ties the presenter to this key, and the factory reads navArgs only when a new
     * presenter is created.
     */
    private val presenter by moxyPresenter(
        AwsBucketsListPresenter::class.java.name + ".presenter",
    ) {
        AwsBucketsListPresenter(args.bucketsArray)
    }

    private val awsBucketInteractionListener = object : ItemInteractListener {
        // Only the position reaches the presenter; the clicked holder info is not used.
        override fun onItemClick(position: Int, resourceTypeHolderView: BucketHolderInfo) {
            launch {
                presenter.onListItemClicked(position)
            }
        }

        override fun onItemLongClick(
            position: Int,
            point: Point?,
            holder: BucketHolderInfo,
        ): Boolean = false

        override fun onItemContextClick(
            position: Int,
            holder: BucketHolderInfo,
        ): Boolean = false

    }

    private fun setupViews() {
        with(binding) {
            toolbar.title.text = getString(R.string.bucket_selection_title)
            toolbar.selectButton.setOnClickListener {
                presenter.onBackButtonClicked()
            }
        }
    }

    private fun setupBucketList(
        items: List<ContainerItem>,
    ) {
        with(binding.bucketsRecycler) {
            layoutManager = LinearLayoutManager(requireContext())
            // A new adapter is built on every showBuckets call, replacing the previous list.
            awsBucketsAdapter = ContainerListAdapter(items, awsBucketInteractionListener)
            adapter = awsBucketsAdapter
        }
    }

    override fun finishSelection(
        hostBucketWrapper: HostBucketWrapper,
    ) {
        launch {
            with(requireActivity()) {
                // Result code 1002 and the key selected_aws_host are what the reading activity
                // must match, and finish() closes the whole activity, not just this fragment.
                setResult(
                    1002,
                    Intent().putExtra("selected_aws_host", hostBucketWrapper)
                )
                finish()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        bindingRef = BucketsListBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference drops the view hierarchy while the fragment itself may live on,
        // and later binding reads then throw.
        bindingRef = null
    }

    override fun showBuckets(bucketsArrayList: List<ContainerItem>) {
        launch {
            // setupViews runs on every showBuckets call, and each setOnClickListener call replaces
            // the earlier listener rather than adding another.
            setupViews()
            setupBucketList(bucketsArrayList)
        }
    }

    override fun navigateUp() {
        launch {
            findNavController().navigateUp()
        }
    }

}
