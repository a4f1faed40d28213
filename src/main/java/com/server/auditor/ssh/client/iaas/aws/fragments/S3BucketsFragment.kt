/*
 * Lists the S3 buckets for the keys held in an activity-wide credentials model, and passes a
 * tapped bucket to the picker listener. The presenter, a fragment-scoped view model, is given this
 * fragment in onCreate and handed the current keys on each resume. It calls back with loading,
 * buckets, empty state or a network error.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.renvatix.model.BucketHolderInfo
import app.renvatix.model.ItemInteractListener
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.HostBucketWrapper
import picker.LocalStoragePickerContract

/**
 * The buckets of the keys entered on the older S3 screen; a tapped bucket goes to the listener.
 */
class S3BucketsFragment : Fragment(), S3BucketsPresenter.S3BucketsView, ItemInteractListener {

    companion object {
        @JvmStatic
        fun newInstance(listener: LocalStoragePickerContract.Listener?): S3BucketsFragment =
            S3BucketsFragment().also { it.listener = listener }
    }

    /**
     * Set only by newInstance and not kept in arguments, so a re-created fragment falls back to
     * its activity if that is a listener.
     */
    private var listener: LocalStoragePickerContract.Listener? = null
    private lateinit var presenter: S3BucketsPresenterImpl
    private lateinit var credentials: AwsCredentialsViewModel
    /**
     * Made with the fragment, so the list survives the view being rebuilt.
     */
    private val adapter = BucketsAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) listener = activity as? LocalStoragePickerContract.Listener
        presenter = ViewModelProvider(this)[S3BucketsPresenterImpl::class.java]
        // Scoped to the activity, so the keys entered on the credentials screen are read here.
        credentials = ViewModelProvider(requireActivity())[AwsCredentialsViewModel::class.java]
        presenter.create(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.s3_buckets_fragment, container, false).also {
            val list = it.findViewById<RecyclerView>(R.id.s3_buckets_recycler)
            list.layoutManager = LinearLayoutManager(it.context)
            list.adapter = adapter
        }

    override fun onResume() {
        super.onResume()
        // Missing keys are passed as empty strings; the call comes on every resume, e.g. on each
        // return from another screen.
        presenter.onResume(
            credentials.accessKeyLiveData.value ?: "",
            credentials.secretKeyLiveData.value ?: "",
            credentials.regionLiveData.value ?: "",
        )
    }

    override fun showLoading() {
        // Loading only hides the empty message; a list already shown stays in place.
        view?.findViewById<View>(R.id.s3_buckets_empty)?.visibility = View.GONE
    }

    override fun showBuckets(buckets: List<HostBucketWrapper>) {
        adapter.items.clear()
        buckets.mapTo(adapter.items) { BucketsAdapter.BucketItem(it) }
        adapter.notifyDataSetChanged()
    }

    override fun showEmptyState() {
        view?.findViewById<View>(R.id.s3_buckets_empty)?.visibility = View.VISIBLE
    }

    override fun showNetworkError() {
        Toast.makeText(context, R.string.aws_network_error, Toast.LENGTH_LONG).show()
    }

    override fun onItemClick(position: Int, bucketHolderInfo: BucketHolderInfo?) {
        // The position indexes the adapter's items; a null wrapper or a missing listener does
        // nothing.
        adapter.items[position].wrapper?.let { listener?.onHostChosen(it) }
    }
}
