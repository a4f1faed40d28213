/*
 * Drives the account screen: a Moxy presenter calls the AccountStartScreenView methods, and each
 * one updates the bound views inside a postAction block, while taps, switch changes and dialog
 * buttons are passed back to the presenter. The view binding exists only between onCreateView and
 * onDestroyView, and every binding access goes through the throwing getter. A
 * SubscriptionPresenter is built in onViewCreated and is registered in onStart and unregistered in
 * onStop; its PriceDisplay callbacks feed billing availability and purchases back to the
 * presenter. The isProUser flag, set through updateProState by the subscription-state methods,
 * decides whether sync-switch changes reach the presenter or become upgrade prompts.
 */
package com.server.auditor.ssh.client.navigation.account

import analytics.AnalyticsEvents as Avo
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import billing.PriceDisplay
import billing.SubscriptionPresenter
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity
import com.server.auditor.ssh.client.navigation.TwoFactorAuthArgs
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.presenters.MasterPasswordPresenter
import com.server.auditor.ssh.client.presenters.account.AccountStartScreenPresenter
import com.server.auditor.ssh.client.settings.UnsyncedLogoutActivity
import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent
import contracts.AccountStartScreenView
import databinding.AccountStartScreenBinding
import dialogs.CustomDialogBuilder
import dialogs.DialogBuilder
import org.greenrobot.eventbus.Subscribe
import launcher.postAction
import launcher.postActionOnBackground
import dialogs.MaterialDialogBuilder
import menu.BucketListItem
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navhost.NavControllerHost
import confirmaccess.PlanOverviewArgs
import utils.Snackbar2
import utils.ThemeHelper

class AccountStartScreen : MvpAppCompatFragment(), AccountStartScreenView,
    SubscriptionPresenter.SubscriptionView, BucketListItem.Callbacks {
    /**
     * Avatar drawables indexed by the avatarId the presenter passes to setCustomUserAvatar; with
     * nine entries only indices 0 to 8 are valid, so 0 gives ic_simple_avatar_1 and 9 throws
     * IndexOutOfBoundsException.
     */
    companion object Ids {
        private val avatarIds = listOf(
            R.drawable.ic_simple_avatar_1,
            R.drawable.ic_simple_avatar_2,
            R.drawable.ic_simple_avatar_3,
            R.drawable.ic_simple_avatar_4,
            R.drawable.ic_simple_avatar_5,
            R.drawable.ic_simple_avatar_6,
            R.drawable.ic_simple_avatar_7,
            R.drawable.ic_simple_avatar_8,
            R.drawable.ic_simple_avatar_9
        )

        fun getAvatarIds() = avatarIds
    }

    /**
     * Set in onCreateView and nulled in onDestroyView; any code that reads binding outside that
     * window gets an IllegalStateException from the getter below.
     */
    private var _binding: AccountStartScreenBinding? = null
    internal val binding: AccountStartScreenBinding
        get() = _binding ?: throw IllegalStateException()
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    internal var actionBarHandler: BucketListItem? = null
    private lateinit var billingHelper: SubscriptionPresenter
    /**
     * Starts as true, so until a showUIFor call runs updateProState, sync-switch changes go
     * straight to presenter.onSyncToggled.
     */
    private var isProUser: Boolean = true

    internal val presenter by moxyPresenter(factory = PresenterProvider)

    /**
     * Built on first use; because onDestroy reads isShowing, the dialog is created there even if
     * it was never shown, which works only while requireContext still has an attached context.
     */
    private val logoutDialog: AlertDialog by lazy {
        CustomDialogBuilder(requireContext())
            .setMessage(R.string.progressdialog_logout).create()
    }

    /**
     * Handed to SubscriptionPresenter in initBillingHelper: a finished purchase runs
     * ProductPurchasedAction through postActionOnBackground, and a price request leads to
     * requestBillingPrice, which reports availability to the presenter.
     */
    private val billingCallback = object : PriceDisplay {
        override fun onProductPurchased() {
            postActionOnBackground {
                ProductPurchasedAction(this@AccountStartScreen).run()
            }
        }

        override fun onRequestBillingPrice() {
            requestBillingPrice()
        }
    }

    /**
     * Shared launcher for the keep-biometric-keys, expired-user logout and devices screens; their
     * results are ignored.
     */
    private var launcherVerification =
        registerForActivityResult(StartActivityForResult()) {
            // Need do nothing
        }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started; the 2FA activity's result code goes to the presenter.
     */
    private val launcherFor2fa =
        registerForActivityResult(StartActivityForResult()) {
            presenter.onBrowserResult(it.resultCode)
        }

    /**
     * Colors for the reload item: inactiveColor while a sync runs, redColor once it completes.
     */
    private val inactiveColor by lazy {
        ThemeHelper.themeColor(requireContext(), R.attr.colorInactive)
    }

    private val redColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.palette_red_dark)
    }


    private val syncIcon by lazy {
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_sync)
    }

    private val threeDotsIcon by lazy {
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_three_dots)
    }

    /**
     * Lazy, made for the right button of the binding present on first use; each start targets the
     * current view's button. One cycle turns the button a full circle counter-clockwise, from 0 to
     * -360 degrees.
     */
    private val rotationAnimator by lazy {
        ObjectAnimator.ofFloat(binding.actionBar.actionBarCustomRightButton, "rotation", 0f, -360f)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound to this fragment's lifecycle, so the callback only takes effect while the fragment
        // is at least started, and back presses then reach presenter.onBackPressed instead of the
        // default handling.
        onBackPressedCallback =
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                presenter.onBackPressed()
            }
        onBackPressedCallback.isEnabled = true
    }

    override fun onDetach() {
        // Removed explicitly on detach so the dispatcher keeps no callback that refers to this
        // fragment.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with attachToParent false because the fragment manager adds the returned root
        // to the container itself.
        _binding = AccountStartScreenBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Creating the helper here means it is set before onStart calls register; onStart always
        // follows onViewCreated, and without this the lateinit access would throw
        // UninitializedPropertyAccessException.
        initBillingHelper()
    }

    override fun onDestroyView() {
        actionBarHandler?.release()
        // Reading rotationAnimator creates it if no sync was ever shown, which still works because
        // _binding is cleared only after this. Dropping the target keeps the animator from holding
        // on to the destroyed button.
        rotationAnimator.cancel()
        rotationAnimator.setTarget(null)
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        if (logoutDialog.isShowing) {
            logoutDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter.onScreenResumed()

        // Results left by the change-password and change-email flows in the current back stack
        // entry's savedStateHandle; each is null when unset. The values are read with get and not
        // removed, so the same values reach the presenter again on every later resume until
        // something overwrites them.
        presenter.onNavigationResult(
            NavControllerHost.findNavController(this).currentBackStackEntry?.savedStateHandle
                ?.get("is_password_changed_successful"),
            NavControllerHost.findNavController(this).currentBackStackEntry?.savedStateHandle
                ?.get("is_email_changed_successful")
        )
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so billing callbacks are received only while the
        // fragment is started.
        billingHelper.register(this)
    }

    override fun onStop() {
        super.onStop()
        billingHelper.unregister(this)
    }

    private fun initBillingHelper() {
        billingHelper = SubscriptionPresenter(requireActivity(), billingCallback)
    }

    override fun updateScreenTitle(emailAsTitle: String) {
        postAction {
            binding.actionBar.title.text = emailAsTitle
        }
    }

    override fun updateScreenSubtitle(infoSubtitle: String) {
        postAction {
            binding.actionBar.subtitle.text = infoSubtitle
        }
    }

    override fun updateLastSyncDate(syncDate: String) {
        postAction {
            UpdateLastSyncDateAction(syncDate, this).run()
        }
    }

    override fun setUserAvatar(uri: Uri?) {
        postAction {
            SetUserAvatarAction(uri, this).run()
        }
    }

    override fun setCustomUserAvatar(avatarId: Int, firstLetter: String) {
        postAction {
            // Indexes avatarIds directly, so an avatarId outside 0 to 8 throws here.
            binding.actionBar.avatar.setActualImageResource(getAvatarIds()[avatarId])
            binding.actionBar.firstLetter.text = firstLetter
            binding.actionBar.firstLetter.isVisible = true
        }
    }

    /**
     * Wires every click target to a presenter call and starts observing the presenter's LiveData
     * with viewLifecycleOwner, so the observers are removed when the view is destroyed and added
     * again when initView runs for a new view.
     */
    override fun initView() {
        postAction {
            initActionBarUI()
            binding.manageSubscriptionButton.setOnClickListener { presenter.onManageSubscriptionClicked() }
            binding.restoreSubscriptionButton.setOnClickListener { presenter.onRestoreSubscriptionClicked() }
            binding.verifyEmailItem.setOnClickListener { presenter.onVerifyEmailClicked() }
            binding.change2faStateItem.setOnClickListener { presenter.onTwoFactorToggled() }
            binding.syncKeysTitle.setOnClickListener { onSyncKeysItemClicked() }
            binding.syncKeysItem.setOnClickListener { onSyncKeysItemClicked() }
            // For a free user, checking the switch unchecks it again and asks for an upgrade.
            // Setting isChecked to false calls this listener again with checked false, which does
            // nothing on the free branch, so it does not loop; unchecking is ignored.
            binding.syncKeysSwitch.setOnCheckedChangeListener { compoundButton, checked ->
                if (isProUser) presenter.onSyncToggled(checked) else {
                    if (checked) {
                        compoundButton.isChecked = false
                        presenter.onUpgradeRequested()
                    }
                }
            }
            binding.changeEmailItem.setOnClickListener { presenter.onChangeEmailClicked() }
            binding.changePasswordItem.setOnClickListener { presenter.onChangePasswordClicked() }
            binding.devicesItem.setOnClickListener { presenter.onDevicesClicked() }
            binding.reloadDataItem.setOnClickListener { presenter.onReloadDataClicked() }
            binding.logoutItem.setOnClickListener { presenter.onLogoutClicked() }
            binding.upgradeButtonLayout.setOnClickListener { presenter.onUpgradeButtonClicked() }

            // A new UserAccountHandler is created each time initView runs, and account updates are
            // forwarded to its submitUserAccount.
            presenter.liveAccount.observe(viewLifecycleOwner, UserAccountHandler(this@AccountStartScreen)::submitUserAccount)
            presenter.syncInProgress.observe(viewLifecycleOwner) { isSyncInProgress ->
                if (isSyncInProgress) setUIForSyncInProgress() else setUIForSyncCompleted()
            }
        }
    }

    /**
     * Creates the BucketListItem before calling presenter.onActionBarReady, so calls that use
     * actionBarHandler?. find a handler; earlier calls to enable, disable or the verify-email item
     * are skipped while it is null.
     */
    private fun initActionBarUI() {
        postAction {
            actionBarHandler = BucketListItem(
                binding.actionBar.actionBarCustomRightButton,
                this@AccountStartScreen
            )
            binding.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackPressed() }
            binding.actionBar.actionBarCustomRightButton.setOnClickListener { presenter.onActionBarRightClicked() }
            binding.actionBar.actionBarCustomRightButton.visibility = View.VISIBLE
            presenter.onActionBarReady()
        }
    }

    override fun showProgressDialog() {
        postAction {
            logoutDialog.show()
        }
    }

    override fun dismissDialog(dialog: DialogInterface) {
        postAction {
            DismissDialogAction(dialog).run()
        }
    }

    /**
     * Dismissing the progress dialog before finishing keeps a showing dialog from outliving its
     * window.
     */
    override fun finishFlow() {
        postAction {
            if (logoutDialog.isShowing) {
                logoutDialog.dismiss()
            }

            requireActivity().finish()
        }
    }

    override fun showManageSubscriptionPage(email: String?) {
        postAction {
            val billingAddress = buildBillingAddress(email)
            openUrl(billingAddress)
        }
    }

    /**
     * A null, empty or whitespace-only email picks the format without an email; otherwise the
     * email is passed as the second format argument.
     */
    private fun buildBillingAddress(email: String?) = if (email.isNullOrBlank()) {
        getString(R.string.billing_address_no_email, "https://account.vendor.example/")
    } else {
        getString(R.string.billing_address_with_email, "https://account.vendor.example/", email)
    }

    override fun showSyncPromo() {
        postAction {
            OnboardingActivity.launchForResult(requireActivity(), 105)
        }
    }

    override fun showKeepBiometricKeysScreen() {
        postAction {
            // The action string is how NavigationRouterActivity is asked for the
            // keep-biometric-keys screen.
            val intent = Intent(activity, NavigationRouterActivity::class.java).apply {
                action = "keepBiometricKeysOnLogoutFeature"
            }
            launcherVerification.launch(intent)
        }
    }

    override fun showFeaturePromoScreen(feature: Int) {
        postAction {
            OnboardingActivity.launchForResult(requireActivity(), feature)
        }
    }

    override fun showLogoutScreenForExpiredUser() {
        postAction {
            val intent = Intent(activity, UnsyncedLogoutActivity::class.java)
            launcherVerification.launch(intent)
        }
    }

    override fun updateSyncKeysAndIdentitiesState(isSynced: Boolean) {
        postAction {
            // Checked only when both synced and pro: isSynced true with isProUser false gives
            // false. Setting isChecked fires the change listener, so for a pro user this also
            // calls presenter.onSyncToggled with the same value.
            binding.syncKeysSwitch.isChecked = isSynced && isProUser
        }
    }

    override fun showUIForFreeAccount() {
        postAction {
            binding.upgradeButtonLayout.isVisible = true
            // Marks the account as not pro, which unchecks the sync switch and adds the upgrade
            // icon to its title.
            updateProState(false)
            // The cast assumes the upgrade image's drawable is Animatable, and it throws
            // ClassCastException if it is not; start runs its animation.
            with(binding.upgradeButtonImage.drawable as Animatable) {
                start()
            }
            binding.restoreSubscriptionButton.isVisible = true
            binding.oneLineSubscriptionInfoLabel.isVisible = false
            binding.subscriptionTitle.text = getString(R.string.free_account_title)
        }
    }

    /**
     * The showUIFor methods each set only some of the views, so a visibility that a method does
     * not set keeps whatever an earlier call left. For example, showUIForLoadingState hides
     * expireInfoLabel, and this method only changes its text.
     */
    override fun showUIForProAccount(shouldShowUpgradeBtn: Boolean, expireInfo: String) {
        postAction {
            binding.oneLineSubscriptionInfoLabel.isVisible = false
            binding.manageSubscriptionButton.isVisible = true
            // Inverted flag: shouldShowUpgradeBtn true makes isProUser false, so the sync switch
            // is unchecked and toggling it asks for an upgrade.
            updateProState(!shouldShowUpgradeBtn)
            binding.subscriptionTitle.text = getString(R.string.pro_account_title)
            binding.expireInfoLabel.text = expireInfo
        }
    }

    override fun showUIForIxteLixAccount(expireInfo: String) {
        postAction {
            binding.oneLineSubscriptionInfoLabel.isVisible = false
            updateProState(true)
            binding.upgradeButtonLayout.isVisible = true
            with(binding.upgradeButtonImage.drawable as Animatable) {
                start()
            }
            binding.subscriptionTitle.text = getString(R.string.trial_account_title)
            binding.manageSubscriptionButton.isVisible = false
            binding.restoreSubscriptionButton.isVisible = true
            binding.expireInfoLabel.isVisible = true
            binding.expireInfoLabel.text = expireInfo
        }
    }

    override fun showUIForIxteLixWithPremiumAccount(expireInfo: String) {
        postAction {
            binding.oneLineSubscriptionInfoLabel.isVisible = false
            updateProState(true)
            binding.subscriptionTitle.text = getString(R.string.team_name_format)
            binding.upgradeButtonLayout.isVisible = true
            with(binding.upgradeButtonImage.drawable as Animatable) {
                start()
            }
            binding.expireInfoLabel.isVisible = true
            binding.expireInfoLabel.text = expireInfo
        }
    }

    override fun showUIForTrialAccount(expireInfo: String) {
        postAction {
            binding.oneLineSubscriptionInfoLabel.isVisible = false
            binding.upgradeButtonLayout.isVisible = true
            updateProState(true)
            with(binding.upgradeButtonImage.drawable as Animatable) {
                start()
            }
            binding.subscriptionTitle.text = getString(R.string.trial_account_title)
            binding.manageSubscriptionButton.isVisible = false
            binding.restoreSubscriptionButton.isVisible = true
            binding.expireInfoLabel.isVisible = true
            binding.expireInfoLabel.text = expireInfo
        }
    }

    override fun showUIForLoadingState() {
        postAction {
            binding.oneLineSubscriptionInfoLabel.isVisible = false
            binding.expireInfoLabel.isVisible = false
            binding.manageSubscriptionButton.isVisible = false
            binding.subscriptionTitle.text =
                getString(R.string.loading_subscription_info)
        }
    }

    override fun showUIForStudentAccount(expireInfo: String) {
        postAction {
            binding.oneLineSubscriptionInfoLabel.isVisible = true
            updateProState(true)
            binding.subscriptionTitle.text = getString(R.string.premium_education_section_title)
            binding.oneLineSubscriptionInfoLabel.text = getString(R.string.education_subscription_active)
        }
    }

    override fun showUIForTeacherAccount(expireInfo: String) {
        postAction {
            binding.oneLineSubscriptionInfoLabel.isVisible = true
            updateProState(true)
            binding.subscriptionTitle.text = getString(R.string.premium_education_section_title)
            binding.oneLineSubscriptionInfoLabel.text = getString(R.string.education_subscription_active)
        }
    }

    override fun showUIForTeamMemberAccount(ownerName: String) {
        postAction {
            binding.oneLineSubscriptionInfoLabel.isVisible = true
            // Uses the theme's input-field text color for the owner line, which other states leave
            // at its previous color.
            val blackColor = ThemeHelper.themeColor(requireContext(), R.attr.inputFieldTextColor)
            binding.oneLineSubscriptionInfoLabel.setTextColor(blackColor)
            binding.manageSubscriptionButton.isVisible = false
            updateProState(true)
            binding.subscriptionTitle.text = getString(R.string.team_name_format)
            binding.oneLineSubscriptionInfoLabel.text =
                getString(R.string.new_team_manager_info_format, ownerName)
        }
    }

    override fun showUIForTeamOwnerAccount(expireInfo: String) {
        postAction {
            binding.oneLineSubscriptionInfoLabel.isVisible = false
            binding.manageSubscriptionButton.isVisible = true
            updateProState(true)
            binding.subscriptionTitle.text = getString(R.string.team_name_format)
            binding.expireInfoLabel.text = expireInfo
        }
    }

    override fun showDisable2faButton() {
        postAction {
            binding.change2faStateItem.isVisible = false
            // Passes the 2FA state to the action bar menu as well; skipped while actionBarHandler
            // is still null.
            actionBarHandler?.disable()
        }
    }

    override fun showEnable2faButton() {
        postAction {
            binding.change2faStateItem.isVisible = true
            binding.change2faStateItem.text =
                getString(R.string.account_enable_2fa)
            actionBarHandler?.enable()
        }
    }

    override fun markEmailAsUnverified() {
        postAction {
            binding.verifyEmailItem.isVisible = true
            binding.changeEmailItem.isVisible = true
            binding.verifyEmailItem.text = getString(R.string.account_verify_email)
            actionBarHandler?.showVerifyEmailItem()
            // Attaches the same listener that initView sets, so the item works whether or not
            // initView has run.
            binding.verifyEmailItem.setOnClickListener { presenter.onVerifyEmailClicked() }
        }
    }

    override fun markEmailAsVerified() {
        postAction {
            binding.verifyEmailItem.isVisible = false
            binding.changeEmailItem.isVisible = false
            actionBarHandler?.hideVerifyEmailItem()
        }
    }

    /**
     * Confirmation before logout with unsynced data; the message embeds
     * MasterPasswordPresenter.getBulkInfoText(). Only the OK button confirms the logout, and both
     * buttons close the dialog.
     */
    override fun showLogoutDialog() {
        postAction {
            DialogBuilder(MaterialDialogBuilder(requireContext())).getDefaultBuilder()
                .setTitle(R.string.logout_unsynced_data_title)
                .setMessage(getString(R.string.logout_unsynced_data_message, MasterPasswordPresenter.getBulkInfoText()))
                .setPositiveButton(R.string.ok) { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        presenter.onLogoutConfirmed()
                        dialog.dismiss()
                    }
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create().show()
        }
    }

    override fun showNotFoundSubscriptionSnackBar() {
        postAction {
            view?.let {
                Snackbar2.make(
                    requireContext(),
                    it,
                    R.string.no_subscription_found_snackbar,
                    0
                ).show()
            }
            // Re-enables the restore button that restoreSubscription disabled, so the user can try
            // again.
            binding.restoreSubscriptionButton.isEnabled = true
        }
    }

    override fun showSuccessSnackBarMessage(message: String) {
        postAction {
            view?.let {
                Snackbar2.make(
                    it.context, it, message,
                    0
                ).show()
            }
        }
    }

    override fun updatePricesViews(showSubscriptionButton: Boolean) {
        postAction {
            // The restore button shows only when showSubscriptionButton is true, and it is enabled
            // again in either case.
            binding.restoreSubscriptionButton.isVisible = showSubscriptionButton
            binding.restoreSubscriptionButton.isEnabled = true
            if (showSubscriptionButton) {
                binding.restoreSubscriptionButton.setOnClickListener {
                    presenter.onRestoreSubscriptionClicked()
                }
            }
        }
    }

    override fun restoreSubscription() {
        postAction {
            // Disabled first so repeated taps cannot start overlapping restores;
            // showNotFoundSubscriptionSnackBar and updatePricesViews enable it again.
            binding.restoreSubscriptionButton.isEnabled = false
            // Nothing is restored unless the billing helper reports ready.
            if (billingHelper.isReady()) {
                // Map the purchased SKU to its plan key
                val plan = when (billingHelper.getPurchasedSku()) {
                    "monthly_v5_9.99" -> "monthly"
                    "annual_v5_99.00" -> "yearly"
                    else -> "old"
                }
                val purchaseToken = billingHelper.getPurchaseToken()
                val purchasedSku = billingHelper.getPurchasedSku()
                // TextUtils.isEmpty treats null as empty, so a missing token or SKU goes to
                // onNoSubscriptionToRestore. A null SKU maps to "old" above but stops at this
                // check; a non-empty SKU other than the two listed goes through
                // restoreOldSubscription.
                if (!TextUtils.isEmpty(purchaseToken) && !TextUtils.isEmpty(purchasedSku)) {
                    if (plan == "old") {
                        billingHelper.restoreOldSubscription()
                    } else {
                        // The restore is attributed to the account details source.
                        billingHelper.restoreSubscription(plan, Avo.PurchaseSource.ACCOUNT_DETAILS)
                    }
                } else {
                    presenter.onNoSubscriptionToRestore()
                }
            }
        }
    }

    override fun showEmailVerificationDialog() {
        postAction {
            val builder = MaterialDialogBuilder(requireContext())
            // The Yes button passes the dialog to the presenter, which is responsible for closing
            // it; No closes it here.
            builder.setTitle(R.string.email_verification)
                .setMessage(R.string.send_email_dialog_message)
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    presenter.sendVerificationEmail(dialog)
                }
                .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
            builder.create().show()
        }
    }

    override fun showDevicesList() {
        postAction {
            val intent = Intent(activity, NavigationRouterActivity::class.java).apply {
                action = "backUpAndSyncDevicesScreen"
            }
            launcherVerification.launch(intent)
        }
    }

    override fun showChoosePlans() {
        postAction {
            // Opens the plan overview flow with the profile-screen "go premium" source in
            // PlanOverviewArgs, started without waiting for a result.
            val intent = Intent(requireActivity(), NavigationRouterActivity::class.java).apply {
                action = "purchasePlanOverviewFlow"
                putExtras(
                    PlanOverviewArgs.Builder(Avo.ChoosePlanSource.PROFILE_SCREEN_GO_PREMIUM.name)
                        .build().toBundle()
                )
            }

            startActivity(intent)
        }
    }

    override fun showContextMenu() {
        postAction {
            actionBarHandler?.show()
        }
    }

    override fun setUIForSyncInProgress() {
        postAction {
            startAnimateContextMenu()
            // An empty listener replaces the presenter call, so taps on the spinning button do
            // nothing until setUIForSyncCompleted sets the listener again.
            binding.actionBar.actionBarCustomRightButton.setOnClickListener { }
            binding.reloadDataItem.isEnabled = false
            binding.reloadDataItem.setTextColor(inactiveColor)
        }
    }

    override fun setUIForSyncCompleted() {
        postAction {
            stopAnimateContextMenu()
            binding.actionBar.actionBarCustomRightButton.setOnClickListener { presenter.onActionBarRightClicked() }
            binding.reloadDataItem.isEnabled = true
            binding.reloadDataItem.setTextColor(redColor)
        }
    }

    private fun startAnimateContextMenu() {
        postAction {
            // The target is set again on every start because the animator is created once but the
            // button can belong to a newer binding after the view is recreated; it then repeats
            // forever at 1000 ms per turn.
            binding.actionBar.actionBarCustomRightButton.setImageDrawable(syncIcon)
            rotationAnimator.setTarget(binding.actionBar.actionBarCustomRightButton)
            rotationAnimator.repeatCount = ValueAnimator.INFINITE
            rotationAnimator.duration = 1000L
            rotationAnimator.start()
        }
    }

    private fun stopAnimateContextMenu() {
        postAction {
            // end() jumps to the final -360 degrees, which looks the same as 0, so the button
            // stops upright before the three-dots icon returns.
            rotationAnimator.end()
            binding.actionBar.actionBarCustomRightButton.setImageDrawable(threeDotsIcon)
        }
    }

    override fun onSyncNowItemClicked() {
        postAction {
            presenter.onSyncNowClicked()
        }
    }

    override fun onReloadDataItemClicked() {
        postAction {
            presenter.onReloadDataRequested()
        }
    }

    override fun on2faStateItemClicked() {
        postAction {
            presenter.onTwoFactorToggled()
        }
    }

    override fun onChangeEmailItemClicked() {
        postAction {
            presenter.onChangeEmailClicked()
        }
    }

    /**
     * An EventBus handler; with the default posting thread mode it runs on the poster's thread,
     * and the presenter call is then moved to the background.
     */
    @Subscribe
    override fun onSubscriptionUpdated(event: SubscriptionRestoredEvent?) {
        postActionOnBackground {
            presenter.onSubscriptionRestored()
        }
    }

    override fun showChangePasswordFlow() {
        postAction {
            NavControllerHost.findNavController(this@AccountStartScreen)
                .navigate(R.id.action_startAccountScreen_to_changePasswordFlow)
        }
    }


    override fun showChangeEmailFlow() {
        postAction {
            NavControllerHost.findNavController(this@AccountStartScreen)
                .navigate(R.id.action_startAccountScreen_to_changeEmailFlow)
        }
    }

    override fun start2faActivationProcess() {
        postAction {
            launch2faIntent("actionTwoFactorEnable")
        }
    }

    override fun start2faDeactivationProcess() {
        postAction {
            launch2faIntent("actionTwoFactorDisable")
        }
    }

    /**
     * The action string is set both as the intent action and in TwoFactorAuthArgs, and the
     * startDestination extra is added to the same bundle; the result comes back through
     * launcherFor2fa.
     */
    private fun launch2faIntent(action: String) {
        postAction {
            val intent = Intent(context, RequireTwoFactorAuthActivity::class.java).also {
                it.action = action
                it.putExtras(TwoFactorAuthArgs.Builder(action).build().toBundle().apply {
                    putString("startDestination", "plainTwoFactorAuthDestination")
                })
            }

            launcherFor2fa.launch(intent)
        }
    }

    private fun requestBillingPrice() {
        postActionOnBackground {
            // Billing counts as available only when both the yearly and monthly plan IDs are
            // non-empty: a yearly ID with a null monthly ID gives onBillingUnavailable.
            val hasYearlyPrice = !TextUtils.isEmpty(
                billingHelper.getSubscribedLongPricePlanIdOrNull("yearly")
            )
            val hasMonthlyPrice = !TextUtils.isEmpty(
                billingHelper.getSubscribedLongPricePlanIdOrNull("monthly")
            )
            if (hasYearlyPrice && hasMonthlyPrice) {
                presenter.onBillingAvailable()
            } else {
                presenter.onBillingUnavailable()
            }
        }
    }

    /**
     * Both buttons share one listener. OK with the box checked calls onClearDataConfirmed and then
     * onReloadConfirmed(true); OK with the box unchecked calls only onReloadConfirmed(false);
     * Cancel calls neither. The dialog is closed in every case.
     */
    override fun showDialogBeforeReloadData() {
        postAction {
            val view = View.inflate(context, R.layout.reload_dialog_layout, null)
            val checkBox = (view.findViewById<View>(R.id.checkbox) as CheckBox)

            val listener = DialogInterface.OnClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (checkBox.isChecked) {
                        presenter.onClearDataConfirmed()
                    }

                    presenter.onReloadConfirmed(checkBox.isChecked)
                }

                dialog.cancel()
                dialog.dismiss()
            }

            DialogBuilder(MaterialDialogBuilder(requireContext())).getBuilderWithView(view)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener)
                .create().show()
        }
    }

    /**
     * Not wrapped in postAction; it is only reached from showManageSubscriptionPage, which already
     * runs it inside one.
     */
    private fun openUrl(url: String) {
        with(Intent(Intent.ACTION_VIEW, Uri.parse(url))) {
            // When no activity can handle the VIEW intent, a dialog shows the URL instead of
            // starting the activity.
            if (resolveActivity(requireActivity().packageManager) == null) {
                MaterialDialogBuilder(requireActivity())
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(url)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            } else {
                startActivity(this)
            }
        }
    }

    private fun onSyncKeysItemClicked() {
        if (isProUser) {
            // Flipping the switch fires its change listener, which is what sends onSyncToggled to
            // the presenter.
            binding.syncKeysSwitch.isChecked = !binding.syncKeysSwitch.isChecked
        } else {
            presenter.onUpgradeRequested()
        }
    }

    /**
     * Passing true only records the flag. The unchecked switch and the upgrade icon left by an
     * earlier false call stay in place.
     */
    private fun updateProState(isProUser: Boolean) {
        this.isProUser = isProUser
        if (!isProUser) {
            binding.syncKeysSwitch.isChecked = false
            binding.syncKeysTitle.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.upgrade_pro_icon
                ),
                null
            )
        }
    }
}
