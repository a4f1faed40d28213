/*
 * Collects an AWS access key, secret key, optional bucket name and region, and checks them against
 * S3 before moving on. The values live in an activity-scoped AwsCredentialsViewModel. Edit fields
 * push their text into its LiveData, and observers push LiveData values back into the fields; an
 * equality check before each write stops the two from feeding each other forever. The view-buckets
 * button starts an S3 call on a private single-thread coroutine scope. It then switches to the
 * main thread to save the credentials if asked, and either opens the bucket list or hands a
 * single-bucket connection to the listener. That scope and its executor stay alive until
 * onDestroy.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import base.HostBucketItem
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import app.viewbinding.FragmentAwsCredentialsBinding
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.Bucket
import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import com.server.auditor.ssh.client.iaas.aws.withEndpointSetting
import textwatcher.TextWatcherAdapter
import analytics.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import picker.LocalStoragePickerContract
import validation.ValidationManager
import dialogs.InfoDialog
import timber.log.Timber
import java.util.concurrent.Executors

/**
 * A HostBucketItem screen that gathers S3 credentials; it reaches the next step either by
 * replacing itself in R.id.container or through the listener callback.
 */
class AwsCredentialsFragment : HostBucketItem() {

    companion object Factory {
        /**
         * The listener lives only on this instance's field, not in the fragment arguments; a
         * recreated instance takes its activity instead.
         */
        fun create(listener: LocalStoragePickerContract.Listener?): AwsCredentialsFragment {
            val awsCredentialsFragment = AwsCredentialsFragment()
            awsCredentialsFragment.listener = listener
            return awsCredentialsFragment
        }
    }

    private var _binding: FragmentAwsCredentialsBinding? = null
    /**
     * Throws IllegalStateException when read while _binding is null, such as before onCreateView
     * has assigned it.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of the same activity that
     * asks for this class gets the same instance and the same entered values.
     */
    private lateinit var viewModel: AwsCredentialsViewModel

    /**
     * Both managers are created in onViewCreated and gain their rules only when connectToBuckets
     * finds a key missing.
     */
    private lateinit var secretTokenValidationManager: ValidationManager
    private lateinit var accessKeyValidationManager: ValidationManager

    private var listener: LocalStoragePickerContract.Listener? = null

    /**
     * A one-thread pool, so S3 checks started by repeated taps run one after another rather than
     * in parallel; SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    private val job = SupervisorJob()
    private val scope = CoroutineScope(dispatcher + job)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupActionButtons()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A listener passed to create wins; otherwise the hosting activity is used when it
        // implements the contract, else the field stays null and single-bucket results go nowhere.
        if (listener == null) listener = activity as? LocalStoragePickerContract.Listener
        activity?.apply {
            viewModel = ViewModelProvider(this)[AwsCredentialsViewModel::class.java]
        }
        // A missing entry and a null result both end up as an empty array, so the forget menu is
        // offered only when at least one stored entry has bytes.
        val storage = AppStorage.getInstance().keyValueStorage
        val firstStoredBytes = storage.get("6177735F6163636573735F6B6579", byteArrayOf()) ?: byteArrayOf()
        val secondStoredBytes = storage.get("6177735F7365637265745F6B6579", byteArrayOf()) ?: byteArrayOf()
        setHasOptionsMenu(firstStoredBytes.isNotEmpty() || secondStoredBytes.isNotEmpty())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.aws_import_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.forget_aws_credentials -> {
                // Returns true right away to consume the tap; the clearing itself waits for the
                // confirming dialog button.
                AwsDialogHelper.showForgetCredentialsDialog(activity) { di, _ -> onForgetConfirmed(item, di) }; true
            }
            else -> false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            FragmentAwsCredentialsBinding.inflate(inflater, container, false)
                    .also { _binding = it }
                    .root
                    .let { wrapContentView(it) }

    /**
     * Hides the menu item after clearing, so the forget action is not offered again on this
     * screen.
     */
    private fun onForgetConfirmed(item: MenuItem, di: DialogInterface) {
        di.dismiss()
        viewModel.clearAwsCredentials()
        updateImportButtonVisibility()
        item.isVisible = false
    }

    /**
     * The job is cancelled before the executor closes, so running coroutines are told to stop
     * before their thread pool shuts down.
     */
    override fun onDestroy() {
        job.cancel()
        dispatcher.close()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.infoButton.setOnClickListener(this::onInfoClicked)

        // Restores the fields from the view model before the watchers are attached, so these
        // setText calls do not write back into LiveData.
        binding.awsAttachingLayout.editForAccessKey.setText(viewModel.accessKeyLiveData.value)
        binding.awsAttachingLayout.editForSecretKey.setText(viewModel.secretKeyLiveData.value)
        binding.specificBucketEdit.setText(viewModel.specificBucketLiveData.value)

        binding.awsAttachingLayout.editForAccessKey.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                binding.awsAttachingLayout.accessKeyLayout.error = null
                // Each keystroke updates LiveData, whose observer then calls updateAccessKeyText;
                // the texts already match there, so no second setText happens.
                viewModel.accessKeyLiveData.value = s.toString()
            }
        })

        binding.awsAttachingLayout.editForSecretKey.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                binding.awsAttachingLayout.secretKeyLayout.error = null
                viewModel.secretKeyLiveData.value = s.toString()
            }
        })

        binding.specificBucketEdit.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                binding.specificBucketLayout.error = null
                viewModel.specificBucketLiveData.value = s.toString()
            }
        })

        accessKeyValidationManager = ValidationManager(binding.awsAttachingLayout.accessKeyLayout, binding.awsAttachingLayout.editForAccessKey)

        secretTokenValidationManager = ValidationManager(binding.awsAttachingLayout.secretKeyLayout, binding.awsAttachingLayout.editForSecretKey)

        // Observing with viewLifecycleOwner delivers the current value at once and stops when the
        // view is destroyed.
        viewModel.accessKeyLiveData.observe(viewLifecycleOwner, this::onAccessKeyChanged)
        viewModel.secretKeyLiveData.observe(viewLifecycleOwner, this::onSecretKeyChanged)
        viewModel.regionLiveData.observe(viewLifecycleOwner, this::onRegionChanged)
        viewModel.specificBucketLiveData.observe(viewLifecycleOwner, this::onBucketChanged)
    }

    private fun onInfoClicked(view: View) {
        showInfoDialog()
    }

    /**
     * Null values are skipped, so clearing LiveData to null leaves the field text as it is.
     */
    private fun onAccessKeyChanged(accessKey: String?) {
        accessKey?.apply {
            updateAccessKeyText(this)
        }
    }

    private fun onSecretKeyChanged(secretKey: String?) {
        secretKey?.apply {
            updateSecretKeyText(this)
        }
    }

    private fun onRegionChanged(region: String?) {
        region?.apply {
            updateRegionText(this)
        }
    }

    private fun onBucketChanged(bucket: String?) {
        bucket?.apply {
            updateBucketText(this)
        }
        // Region choice is enabled only while no specific bucket is named; null and "" both count
        // as empty here.
        binding.regionButton.isEnabled = TextUtils.isEmpty(bucket)
    }

    private fun updateRegionText(region: String?) {
        val chooseRegion = getString(R.string.choose_region)
        // With region null or "", the button falls back to the choose_region label, and is
        // rewritten only if it does not already show it; for "us-east-1" it is set only when the
        // text differs.
        if (TextUtils.isEmpty(region) && chooseRegion != binding.regionButton.text.toString()) {
            binding.regionButton.setText(R.string.choose_region)
        } else if (!TextUtils.isEmpty(region) && binding.regionButton.text.toString() != region) {
            binding.regionButton.text = region
        }
    }

    private fun updateAccessKeyText(accessKey: String?) {
        // Skipping the write when texts are equal avoids moving the cursor and re-firing the text
        // watcher.
        if (binding.awsAttachingLayout.editForAccessKey.text.toString() != accessKey) {
            binding.awsAttachingLayout.editForAccessKey.setText(accessKey)
            updateImportButtonVisibility()
        }
    }

    private fun openBucketsFragment() {
        // The replacement is skipped when the fragment is below STARTED, for example when the user
        // left while listBuckets was running; committing after state is saved would throw.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.container, S3BucketsFragment.newInstance(listener))?.commit()
        }
    }

    private fun showInfoDialog() {
        InfoDialog(activity).show()
    }

    private fun keepCredentials(accessKey: String, secretKey: String, specificBucket: String, region: String) {
        // The credentials are persisted only when the save switch is on; otherwise they stay only
        // in the view model.
        if (viewModel.isKeepCredentials) {
            viewModel.keepAwsS3Credentials(accessKey, secretKey, specificBucket, region)
        }
    }

    private fun setupActionButtons() {
        // Clearing the container before inflating keeps repeated calls from stacking several
        // copies of the action layout.
        val parentViewGroup = binding.root.findViewById<FrameLayout>(R.id.import_action_container)
        LayoutInflater.from(parentViewGroup.context).apply {
            parentViewGroup.removeAllViews()
            inflate(R.layout.aws_view_buckets_action_layout, parentViewGroup, true)
        }
        val saveCredentialsSwitch = binding.root.findViewById<MaterialSwitch>(R.id.save_credentials_switch)
        val viewBucketsButton = binding.root.findViewById<MaterialButton>(R.id.view_buckets_button)

        // The switch is set from the view model before its listener is attached, so this initial
        // state is not written back.
        saveCredentialsSwitch.isChecked = viewModel.isKeepCredentials
        saveCredentialsSwitch.setOnCheckedChangeListener(this::onKeepCredentialsToggled)
        viewBucketsButton.setOnClickListener(this::onViewBucketsClicked)
    }

    private fun onKeepCredentialsToggled(button: CompoundButton, isChecked: Boolean) {
        viewModel.isKeepCredentials = isChecked
    }

    private fun onViewBucketsClicked(v: View) {
        connectToBuckets()
    }

    private fun updateImportButtonVisibility() {
        val saveCredentialsSwitch = binding.root.findViewById<MaterialSwitch>(R.id.save_credentials_switch)
        val accessKey = viewModel.accessKeyLiveData.value
        val secretKey = viewModel.secretKeyLiveData.value
        // The switch's visibility depends only on whether both keys in LiveData are non-empty; the
        // bucket and region play no part.
        if (!TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(secretKey)) {
            saveCredentialsSwitch.visibility = View.GONE
        } else {
            saveCredentialsSwitch.visibility = View.VISIBLE
        }
    }

    private fun updateSecretKeyText(secretKey: String?) {
        if (binding.awsAttachingLayout.editForSecretKey.text.toString() != secretKey) {
            binding.awsAttachingLayout.editForSecretKey.setText(secretKey)
            updateImportButtonVisibility()
        }
    }

    private fun updateBucketText(bucketName: String?) {
        if (binding.specificBucketEdit.text.toString() != bucketName) {
            binding.specificBucketEdit.setText(bucketName)
        }
    }

    /**
     * A non-empty access key and secret key are required before any network call; otherwise only
     * validation feedback is shown.
     */
    private fun connectToBuckets() {
        AnalyticsTracker.getInstance().logConnectAttempt()
        val accessKey = viewModel.accessKeyLiveData.value ?: ""
        val secretKey = viewModel.secretKeyLiveData.value ?: ""
        val specificBucket = viewModel.specificBucketLiveData.value ?: ""
        val region = viewModel.regionLiveData.value ?: ""
        if (!TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(secretKey)) {
            binding.awsAttachingLayout.accessKeyLayout.error = null
            binding.awsAttachingLayout.secretKeyLayout.error = null
            // A region the SDK does not know (none, or the newer screen's "Choose region") falls back
            // to the SDK default region. The resolved region's name is what gets stored and passed on.
            val awsRegion: Region = if (Region.getRegion(region) != null) {
                Region.getRegion(region)
            } else {
                Region.getRegion(Regions.DEFAULT_REGION)
            }
            val awsCredentials = BasicAWSCredentials(accessKey, secretKey)
            // The S3 request runs on the single-thread dispatcher, away from the main thread;
            // every view or fragment operation switches to Dispatchers.Main first.
            scope.launch {
                val client = AmazonS3Client(awsCredentials, awsRegion).withEndpointSetting()
                // An empty bucket name proves the keys by listing all buckets; a named bucket is
                // proved by listing that bucket's objects.
                if (specificBucket.isEmpty()) {
                    try {
                        client.listBuckets()
                        withContext(Dispatchers.Main) {
                            keepCredentials(accessKey, secretKey, specificBucket, awsRegion.name)
                            openBucketsFragment()
                        }
                        // Logged after returning from the main-thread block, so it runs back on
                        // the worker thread.
                        AnalyticsTracker.getInstance().logBucketsLoaded()
                    } catch (e: RuntimeException) {
                        AnalyticsTracker.getInstance().logBucketsError(e.message)
                        withContext(Dispatchers.Main) {
                            Timber.e(e)
                            // Errors are written only while RESUMED, so a fragment that has left
                            // the screen gets no view updates.
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                                binding.awsAttachingLayout.accessKeyLayout.error = getString(R.string.aws_s3_access_key_invalid)
                                binding.awsAttachingLayout.secretKeyLayout.error = getString(R.string.aws_s3_secret_token_invalid)
                            }
                        }
                    }
                } else {
                    try {
                        client.listObjects(specificBucket)
                        withContext(Dispatchers.Main) {
                            keepCredentials(accessKey, secretKey, specificBucket, awsRegion.name)
                            AnalyticsTracker.getInstance().logBucketsLoaded()
                            // No bucket list is shown here; the connection carries the same keys
                            // and the resolved region name that was stored, and is wrapped for the
                            // listener.
                            listener?.onHostChosen(HostBucketWrapper(SftpFragment.S3Connection(accessKey, secretKey, Bucket(specificBucket), awsRegion.name)))
                        }
                    } catch (e: RuntimeException) {
                        AnalyticsTracker.getInstance().logBucketsError(e.message)
                        withContext(Dispatchers.Main) {
                            Timber.e(e)
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                                binding.awsAttachingLayout.accessKeyLayout.error = getString(R.string.aws_s3_access_key_invalid)
                                binding.awsAttachingLayout.secretKeyLayout.error = getString(R.string.aws_s3_secret_token_invalid)
                                binding.specificBucketLayout.error = getString(R.string.aws_s3_specific_bucket_name_invalid)
                            }
                        }
                    }
                }
            }
        } else {
            showValidationErrors()
        }
    }

    private fun showValidationErrors() {
        // Each call adds a required-field rule to the managers, which check the field against
        // isAccessKeyValid and isSecretKeyValid.
        accessKeyValidationManager.addRule(R.string.required_field) {
            isAccessKeyValid(it)
        }
        secretTokenValidationManager.addRule(R.string.required_field) {
            isSecretKeyValid(it)
        }
        // Shows a long toast when no region is chosen, even though connectToBuckets itself would
        // fall back to the default region.
        if (TextUtils.isEmpty(viewModel.regionLiveData.value)) {
            Toast.makeText(activity, R.string.incorrect_region, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Returns false for null and "" alike, and true for anything else, even whitespace only.
     */
    private fun isAccessKeyValid(value: String?): Boolean {
        return !TextUtils.isEmpty(value)
    }

    private fun isSecretKeyValid(value: String?): Boolean {
        return !TextUtils.isEmpty(value)
    }

}
