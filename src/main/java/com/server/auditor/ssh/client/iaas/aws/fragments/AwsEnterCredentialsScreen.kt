/*
 * Moxy fragment that serves as the view for AwsCredentialsPresenter on a form for an AWS access
 * key, secret, region and optional bucket name. Button, checkbox, region-field, back and menu taps
 * are forwarded to the presenter. The presenter answers through the view methods here, which fill
 * fields, show errors, toggle visibility or navigate, and each one wraps its work in launch or
 * launchDetached. The binding is valid only between onCreateView and onDestroyView. A session ends
 * in one of two ways: a chosen bucket is returned to the activity, or the app moves on to the
 * bucket list.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import app.auth.view.CloudHostsView
import app.viewbinding.AwsEnterCredentialsBinding
import aws.RegionPickerDialog
import credentials.AwsCredentials
import androidx.navigation.fragment.NavHostFragment
import aws.RegionSelectionListener
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.presenters.sftp.AwsCredentialsPresenter
import lifecycle.launch
import lifecycle.launchDetached
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import utils.Snackbar2

class AwsEnterCredentialsScreen : MvpAppCompatFragment(), CloudHostsView {

    private var _binding: AwsEnterCredentialsBinding? = null
    /**
     * Throws when used before onCreateView or after onDestroyView, because _binding is null
     * outside that window.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    private val presenter by moxyPresenter { AwsCredentialsPresenter() }

    /**
     * A region picked in the dialog is written straight into the field through setRegionValue,
     * without a call to the presenter.
     */
    private val regionListener = object : RegionSelectionListener {
        override fun onRegionSelected(regionName: String) {
            setRegionValue(regionName)
        }
    }

    override fun setRegionValue(region: String) {
        launch {
            val placeHolderText = getString(com.server.auditor.ssh.client.R.string.choose_region)
            val regionText = binding.regionTextView.text.toString()

            // A blank region shows the placeholder unless it is already shown, and a non-blank
            // region is written only if it differs from the current text. For example, an empty
            // region while the placeholder is displayed leaves the field unchanged.
            when {
                region.isBlank() && placeHolderText != regionText -> {
                    binding.regionTextView.setText(placeHolderText)
                }

                region.isNotBlank() && regionText != region -> {
                    binding.regionTextView.setText(region)
                }
            }
        }
    }

    override fun setSecretTokenValue(secretTokenValue: String) {
        launch {
            val secretTokenText = binding.secretTokenEditText.text.toString()
            // The text is compared first, so the field is not rewritten when it already holds the
            // value.
            if (secretTokenText != secretTokenValue) {
                binding.secretTokenEditText.setText(secretTokenValue)
            }
        }
    }

    override fun showAccessKeyFieldErrorMessage(errorMessage: String) {
        launch {
            binding.accessKeyInputLayout.error = errorMessage
        }
    }

    override fun setSpecificBucketValue(specificBucket: String) {
        launch {
            val bucketText = binding.specificBucketEditText.text.toString()
            if (bucketText != specificBucket) {
                binding.specificBucketEditText.setText(specificBucket)
            }
        }
    }

    override fun connectToBucket(hostBucketWrapper: HostBucketWrapper) {
        launch {
            with(requireActivity()) {
                // The caller receives the selected bucket under the "selected_aws_host" extra,
                // with result code 1002, and the activity then closes.
                val result = Intent().apply {
                    putExtra("selected_aws_host", hostBucketWrapper)
                }
                setResult(1002, result)
                finish()

            }
        }
    }

    override fun showRegionFieldErrorMessage(errorMessage: String) {
        launch {
            // Blank messages are ignored, so a blank value produces no snackbar.
            if (errorMessage.isNotBlank()) {
                showSnackbar(errorMessage)
            }
        }
    }

    override fun showSecretTokenFieldErrorMessage(errorMessage: String) {
        launch {
            binding.secretTokenInputLayout.error = errorMessage
        }
    }

    override fun updateClearMenuVisibility(visible: Boolean) {
        launchDetached {
            binding.cloudActionBar.actionBarCustomRightButton.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun updateLoadingLayoutVisibility(visible: Boolean) {
        launchDetached {
            binding.loadingLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun navigateToBucketsList(buckets: List<HostBucketWrapper>) {
        launch {
            // The buckets list is turned into an array because the navigation action takes an
            // array argument.
            val action = AwsEnterCredentialsDirections.actionAwsEnterCredentialsToBucketsList(
                buckets.toTypedArray()
            )
            NavHostFragment.findNavController(this@AwsEnterCredentialsScreen).navigate(action)
        }
    }

    override fun setAccessKeyValue(accessKeyValue: String) {
        launch {
            val accessKeyText = binding.accessKeyEditText.text.toString()
            if (accessKeyText != accessKeyValue) {
                binding.accessKeyEditText.setText(accessKeyValue)
            }
        }
    }

    override fun openClearPopupMenu() {
        launch {
            with(
                PopupMenu(
                    requireContext(),
                    binding.cloudActionBar.actionBarCustomRightButton
                )
            ) {
                menuInflater.inflate(R.menu.aws_import_menu, menu)
                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.forget_aws_credentials -> {
                            presenter.onForgetCredentialsClicked()
                        }
                    }
                    // Returning false reports the menu click as not consumed; forget-credentials
                    // is still handed to the presenter first.
                    false
                }
                show()
            }
        }
    }

    override fun showOfflineError() {
        launch {
            val message = getString(R.string.aws_network_error)
            showSnackbar(message)
        }
    }

    override fun showRegionPickerDialog() {
        launch {
            val dialog = RegionPickerDialog(requireContext(), regionListener)
            dialog.show()
        }
    }

    override fun navigateUp() {
        launch {
            val navController = NavHostFragment.findNavController(this@AwsEnterCredentialsScreen)
            // If there is a previous back-stack entry, that destination is popped back to.
            // Otherwise this screen is the first in the graph, so the whole activity is finished.
            if (navController.previousBackStackEntry != null) {
                navController.popBackStack()
            } else {
                requireActivity().finish()
            }
        }
    }

    /**
     * The action bar and listeners are wired only when the presenter calls this, not in
     * onCreateView.
     */
    override fun initView() {
        launch {
            initCloudActionBar()
            setupListeners()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned root to the
        // container.
        _binding = AwsEnterCredentialsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so destroyed views are not held; any later binding access throws.
        _binding = null
    }

    private fun setupListeners() = with(binding) {
        footer.connectButton.setOnClickListener {
            // Credentials are read from the fields at click time. The region comes from the text
            // view, which holds the placeholder string when no region is set.
            val awsCredentials = buildCredentials()
            presenter.onConnectClicked(awsCredentials, footer.saveCredentialsCheckbox.isChecked)
        }

        // Only a toggle notice is sent. The checked state itself is read from the checkbox when
        // Connect is pressed.
        footer.saveCredentialsCheckbox.setOnCheckedChangeListener { _, _ ->
            presenter.onSaveCredentialsToggled()
        }

        regionPickerLayout.setOnClickListener {
            presenter.onRegionFieldClicked()
        }
    }

    private fun buildCredentials(): AwsCredentials = AwsCredentials(
        accessKey = binding.accessKeyEditText.text.toString(),
        secretKey = binding.secretTokenEditText.text.toString(),
        region = binding.regionTextView.text.toString(),
        bucketName = binding.specificBucketEditText.text.toString()
    )

    private fun initCloudActionBar() = with(binding) {
        // The title, the overflow icon, and the back and menu click handlers are set here. The
        // menu button's visibility is controlled separately by updateClearMenuVisibility.
        cloudActionBar.actionBarTitle.text = getString(R.string.aws_credentials_title)
        cloudActionBar.actionBarCustomRightButton.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_dots_vertical
            )
        )
        cloudActionBar.actionBarBackButton.setOnClickListener {
            presenter.onBackButtonClicked()
        }
        cloudActionBar.actionBarCustomRightButton.setOnClickListener {
            presenter.onMenuButtonClicked()
        }

    }

    private fun showSnackbar(message: String) {
        // No snackbar is shown when the fragment has no view.
        view?.let {
            Snackbar2.make(requireActivity(), it, message, 0).show()
        }
    }

}
