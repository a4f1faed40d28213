/*
 * Shows the progress of a team trial extension request as four steps: hosts, groups, invitations
 * and a final completion step. Each step has a DashRingView, and the hosts, groups and completion
 * steps also have a LinearProgressIndicator. A Moxy presenter drives the screen through the view
 * interface, setting counts, colors, progress, indeterminate state and animations on the step
 * views. The fragment reports back to the presenter on back press, at the end of each animation
 * and when a retry result arrives through the back stack's saved state. The binding exists only
 * between onCreateView and onDestroyView, and the screen finishes by navigating to either a
 * success screen or an error screen.
 */
package com.server.auditor.ssh.client.fragments.team.dialogs

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.IxteLixRequestExtensionPresenter
import com.server.auditor.ssh.client.widget.DashRingView
import databinding.TeamTrialRequestExtensionBinding
import insets.InsetsCallback
import lifecycle.runOnLifecycleThread
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navigation.TeamTrialRequestExtensionScreenDirections
import utils.SpanUtils
import utils.ThemeHelper
import contracts.TeamTrialRequestExtensionView
import java.text.DateFormat
import java.util.Calendar

class IxteLixRequestExtensionScreen : MvpAppCompatFragment(), TeamTrialRequestExtensionView {
    /**
     * Picks one of four colors for a step. Primary and Inactive come from theme attributes, and
     * Warning and Error come from fixed palette colors.
     */
    sealed class ColorScheme {
        object Primary : ColorScheme()
        object Warning : ColorScheme()
        object Error : ColorScheme()
        object Inactive : ColorScheme()
    }

    /**
     * Assigned in onCreateView and cleared in onDestroyView, so the fragment holds no views while
     * it has no view hierarchy.
     */
    private var binding: TeamTrialRequestExtensionBinding? = null
    /**
     * Throws an IllegalStateException with no message whenever binding is null, for example if a
     * view method reaches it after onDestroyView.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException()

    /**
     * Obtained through Moxy's moxyPresenter delegate. The fragment only forwards back presses,
     * retry results and animation ends to it.
     */
    private val presenter by moxyPresenter {
        IxteLixRequestExtensionPresenter()
    }

    /**
     * Resolved lazily because requireContext() throws before the fragment is attached. After the
     * first read, each value stays cached for the life of this fragment instance.
     */
    private val primaryColor by lazy { ThemeHelper.themeColor(requireContext(), R.attr.colorPrimary) }
    private val inactiveColor by lazy { ThemeHelper.themeColor(requireContext(), R.attr.colorInactive) }
    private val orangeColor by lazy { ContextCompat.getColor(requireContext(), R.color.palette_orange) }
    private val redColor by lazy { ContextCompat.getColor(requireContext(), R.color.palette_red) }
    /**
     * ContextCompat.getDrawable returns a nullable drawable, which is why the completion ring
     * methods guard each icon with ?.let.
     */
    private val closeIcon by lazy { ContextCompat.getDrawable(requireContext(), R.drawable.close_button) }
    private val warningIcon by lazy { ContextCompat.getDrawable(requireContext(), R.drawable.ic_warning_circle) }
    private val checkmarkIcon by lazy { ContextCompat.getDrawable(requireContext(), R.drawable.ic_checkmark_white) }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with this fragment as the lifecycle owner. Back presses go to
        // presenter.onCloseClick instead of the default pop, so the presenter decides how the
        // screen closes.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onCloseClick()
        }

        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The container is passed only for layout parameters. With attachToParent set to false,
        // the fragment manager adds the returned root itself.
        binding = TeamTrialRequestExtensionBinding.inflate(layoutInflater, container, false)
        // Must run after binding is assigned, because initBinding reads requireBinding.
        initBinding()

        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Another screen must write its result into this entry's saved state under exactly this
        // string for the retry to trigger.
        val retryLastRequestResultKey = "retryLastRequestResultKey"

        findNavController().apply {
            // Observes the current back stack entry, which is this screen's own entry. Any value
            // stored under the key, whatever its type, counts as a retry request.
            currentBackStackEntry?.let { backStackEntry ->
                backStackEntry.savedStateHandle.getLiveData<Any>(
                    key = retryLastRequestResultKey
                ).observe(viewLifecycleOwner) {
                    presenter.onRetryLastRequest()
                    // Removing the key after handling stops a later observation, such as after the
                    // view is recreated, from finding the same value and retrying a second time.
                    backStackEntry.savedStateHandle.remove<Any>(retryLastRequestResultKey)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onDetach() {
        // Removed before super.onDetach so the dispatcher stops routing back presses to the
        // presenter once the fragment is detached.
        onBackPressedCallback.remove()

        super.onDetach()
    }

    /**
     * Assigned in onAttach. It is read only in onDetach, which always comes after onAttach, so it
     * is initialized by then.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    // Registers the window insets listener on the root view
    private fun initBinding() {
        val insetsListener = InsetsCallback(
            WindowInsetsCompat.Type.systemBars(),
            WindowInsetsCompat.Type.ime()
        )
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root, insetsListener)
    }

    /**
     * Gives the ring and its icon the same color. For example, Warning paints both with the orange
     * palette color.
     */
    private fun applyDashRingColor(dashRingView: DashRingView, colorScheme: ColorScheme) {
        val colorInt = when (colorScheme) {
            ColorScheme.Primary -> primaryColor
            ColorScheme.Warning -> orangeColor
            ColorScheme.Error -> redColor
            ColorScheme.Inactive -> inactiveColor
        }

        dashRingView.color = colorInt
        dashRingView.iconColor = colorInt
    }

    /**
     * Uses the same mapping as applyDashRingColor. Both `when` expressions cover the sealed class
     * exhaustively, so adding a ColorScheme case fails to compile until both are updated.
     */
    private fun applyProgressColor(progressBar: LinearProgressIndicator, colorScheme: ColorScheme) {
        progressBar.setIndicatorColor(
            when (colorScheme) {
                ColorScheme.Primary -> primaryColor
                ColorScheme.Warning -> orangeColor
                ColorScheme.Error -> redColor
                ColorScheme.Inactive -> inactiveColor
            }
        )
    }

    /**
     * Passes count.toString() to SpanUtils.applySpans as the part of the text to style. A count of
     * 3 gets the primary color, while a count of 0, or any negative count, gets red, both in bold.
     */
    private fun buildCountText(stringValue: String, count: Int): SpannableStringBuilder {
        val availableCountColor = if (count > 0) primaryColor else redColor

        return SpanUtils.applySpans(
            SpannableStringBuilder(stringValue),
            count.toString(),
            ForegroundColorSpan(availableCountColor),
            StyleSpan(Typeface.BOLD)
        )
    }

    /**
     * Puts the three step bars on a 0–100 scale, so the values passed to the set…ProgressBarLevel
     * methods are read against a maximum of 100.
     */
    private fun setProgressMaxValues() {
        requireBinding.groupsStepProgress.max = 100
        requireBinding.hostsStepProgress.max = 100
        requireBinding.completeStepProgress.max = 100
    }

    // TeamTrialRequestExtensionView
    override fun initView() {
        // Every view method in this class wraps its work in runOnLifecycleThread rather than
        // touching requireBinding directly.
        runOnLifecycleThread {
            setProgressMaxValues()
        }
    }

    override fun fillHostsDashRing() {
        runOnLifecycleThread {
            // Each fill method calls setInitialLevel on its own ring only. The presenter chooses
            // which rings to fill.
            requireBinding.hostsDashRing.setInitialLevel()
        }
    }

    override fun fillInvitationsDashRing() {
        runOnLifecycleThread {
            requireBinding.invitationsDashRing.setInitialLevel()
        }
    }

    override fun fillGroupsDashRing() {
        runOnLifecycleThread {
            requireBinding.groupsDashRing.setInitialLevel()
        }
    }

    override fun fillCompleteDashRing() {
        runOnLifecycleThread {
            requireBinding.completeDashRing.setInitialLevel()
        }
    }

    override fun updateHostsCountVisibility(visibility: Boolean) {
        runOnLifecycleThread {
            // Hides or shows the text without clearing it, so a count set earlier stays in place
            // while hidden.
            requireBinding.hostsCreated.isVisible = visibility
        }
    }

    override fun updateHostsCount(count: Int) {
        runOnLifecycleThread {
            // The count is used both as the format argument and, inside buildCountText, to choose
            // the highlight color.
            val countText = getString(R.string.n_hosts_shared, count)

            requireBinding.hostsCreated.setText(
                buildCountText(stringValue = countText, count = count),
                TextView.BufferType.SPANNABLE
            )
        }
    }

    override fun updateHostsDashRingColorScheme(colorScheme: ColorScheme) {
        runOnLifecycleThread {
            applyDashRingColor(dashRingView = requireBinding.hostsDashRing, colorScheme = colorScheme)
        }
    }

    override fun setHostsProgressBarLevel(progress: Int) {
        runOnLifecycleThread {
            // The true argument animates the change from the current value instead of jumping to
            // the new level.
            requireBinding.hostsStepProgress.setProgressCompat(progress, true)
        }
    }

    override fun setIndeterminateHostsDashRing(isIndeterminate: Boolean) {
        runOnLifecycleThread {
            requireBinding.hostsDashRing.isIndeterminate = isIndeterminate
        }
    }

    /**
     * Plays the ring animation, then uses resetAnimation to attach a listener that reports the end
     * of the animation to the presenter. That listener is the only way the presenter learns the
     * hosts step has finished animating.
     */
    override fun startHostsDashRingSuccessAnimation() {
        runOnLifecycleThread {
            requireBinding.hostsDashRing.playAnimation()
            requireBinding.hostsDashRing.resetAnimation(
                animationListener = {
                    presenter.onHostsDashRingAnimationEnd()
                }
            )
        }
    }

    /**
     * Passes an empty listener, so no presenter callback is attached here, and then calls
     * startAnimation with the flag from the presenter.
     */
    override fun resetHostsDashRingAnimation(clearCallback: Boolean) {
        runOnLifecycleThread {
            requireBinding.hostsDashRing.resetAnimation(
                animationListener = { }
            )
            requireBinding.hostsDashRing.startAnimation(clearCallback)
        }
    }

    override fun updateGroupsCountVisibility(visibility: Boolean) {
        runOnLifecycleThread {
            requireBinding.groupsCreated.isVisible = visibility
        }
    }

    /**
     * Mirrors updateHostsCount, using the groups string and the groups text view.
     */
    override fun updateGroupsCount(count: Int) {
        runOnLifecycleThread {
            val countText = getString(R.string.n_groups_shared, count)

            requireBinding.groupsCreated.setText(
                buildCountText(stringValue = countText, count = count),
                TextView.BufferType.SPANNABLE
            )
        }
    }

    override fun updateGroupsDashRingColorScheme(colorScheme: ColorScheme) {
        runOnLifecycleThread {
            applyDashRingColor(dashRingView = requireBinding.groupsDashRing, colorScheme = colorScheme)
        }
    }

    override fun setGroupsProgressBarLevel(progress: Int) {
        runOnLifecycleThread {
            requireBinding.groupsStepProgress.setProgressCompat(progress, true)
        }
    }

    override fun setIndeterminateGroupsDashRing(isIndeterminate: Boolean) {
        runOnLifecycleThread {
            requireBinding.groupsDashRing.isIndeterminate = isIndeterminate
        }
    }

    /**
     * Same sequence as the hosts success animation, but it reports to
     * onGroupsDashRingAnimationEnd.
     */
    override fun startGroupsDashRingSuccessAnimation() {
        runOnLifecycleThread {
            requireBinding.groupsDashRing.playAnimation()
            requireBinding.groupsDashRing.resetAnimation(
                animationListener = {
                    presenter.onGroupsDashRingAnimationEnd()
                }
            )
        }
    }

    override fun resetGroupsDashRingAnimation(clearCallback: Boolean) {
        runOnLifecycleThread {
            requireBinding.groupsDashRing.resetAnimation(
                animationListener = { }
            )
            requireBinding.groupsDashRing.startAnimation(clearCallback)
        }
    }

    override fun updateInvitationsCountVisibility(visibility: Boolean) {
        runOnLifecycleThread {
            requireBinding.invitationsSent.isVisible = visibility
        }
    }

    /**
     * Uses the members_joined string for the invitationsSent view, with the same color rule as the
     * other counts.
     */
    override fun updateInvitationsCount(count: Int) {
        runOnLifecycleThread {
            val countText = getString(R.string.members_joined, count)

            requireBinding.invitationsSent.setText(
                buildCountText(stringValue = countText, count = count),
                TextView.BufferType.SPANNABLE
            )
        }
    }

    override fun updateInvitationsDashRingColorScheme(colorScheme: ColorScheme) {
        runOnLifecycleThread {
            applyDashRingColor(dashRingView = requireBinding.invitationsDashRing, colorScheme = colorScheme)
        }
    }

    override fun setIndeterminateInvitationsDashRing(isIndeterminate: Boolean) {
        runOnLifecycleThread {
            requireBinding.invitationsDashRing.isIndeterminate = isIndeterminate
        }
    }

    /**
     * Same sequence as the other success animations, but it reports to
     * onInvitationsDashRingAnimationEnd.
     */
    override fun startInvitationsDashRingSuccessAnimation() {
        runOnLifecycleThread {
            requireBinding.invitationsDashRing.playAnimation()
            requireBinding.invitationsDashRing.resetAnimation(
                animationListener = {
                    presenter.onInvitationsDashRingAnimationEnd()
                }
            )
        }
    }

    override fun resetInvitationsDashRingAnimation(clearCallback: Boolean) {
        runOnLifecycleThread {
            requireBinding.invitationsDashRing.resetAnimation(
                animationListener = { }
            )
            requireBinding.invitationsDashRing.startAnimation(clearCallback)
        }
    }

    /**
     * Only the completion step's bar is ever recolored. The hosts and groups bars keep the color
     * from the layout.
     */
    override fun updateCompleteSectionColorScheme(colorScheme: ColorScheme) {
        runOnLifecycleThread {
            applyProgressColor(progressBar = requireBinding.completeStepProgress, colorScheme)
            applyDashRingColor(dashRingView = requireBinding.completeDashRing, colorScheme)
        }
    }

    override fun updateTrialExtension(
        totalTrialDays: Int,
        usedTrialDays: Int,
        extendedUntilDate: Calendar
    ) {
        runOnLifecycleThread {
            // Formats the date in the default locale's long style, so the description text changes
            // with the device language.
            val extendedUntil = DateFormat.getDateInstance(DateFormat.LONG).format(extendedUntilDate.time)

            // The format arguments are passed in the order total days, used days, then
            // extended-until date, and the string resource must expect that order.
            requireBinding.description.text = getString(
                R.string.team_trial_extension_description,
                totalTrialDays,
                usedTrialDays,
                extendedUntil
            )
        }
    }

    override fun updateDaysLeft(daysLeft: Int) {
        runOnLifecycleThread {
            // daysLeft is passed twice: the first picks the plural form and the second fills the
            // number into the text. For example, 1 and 5 can select different wordings.
            requireBinding.title.text = resources.getQuantityString(
                R.plurals.team_trial_days_left,
                daysLeft,
                daysLeft
            )
        }
    }

    override fun updateCompleteDashRingIconVisibility(visibility: Boolean) {
        runOnLifecycleThread {
            requireBinding.completeDashRing.setIconVisibility(visibility)
        }
    }

    override fun setIndeterminateCompleteDashRing(isIndeterminate: Boolean) {
        runOnLifecycleThread {
            requireBinding.completeDashRing.isIndeterminate = isIndeterminate
        }
    }

    override fun startCompleteDashRingWarningAnimation() {
        runOnLifecycleThread {
            // The icon is set before the animation plays so the warning icon shows during it. If
            // the drawable is null, the icon is left unchanged, but the animation still plays.
            warningIcon?.let { requireBinding.completeDashRing.setIcon(it) }
            requireBinding.completeDashRing.playAnimation()
            requireBinding.completeDashRing.resetAnimation(
                animationListener = {
                    presenter.onCompleteDashRingWarningAnimationEnd()
                }
            )
        }
    }

    /**
     * trialExtendedUntil is captured by the listener and passed to the presenter only when the
     * animation ends.
     */
    override fun startCompleteDashRingSuccessAnimation(trialExtendedUntil: Calendar) {
        runOnLifecycleThread {
            checkmarkIcon?.let { requireBinding.completeDashRing.setIcon(it) }
            requireBinding.completeDashRing.playAnimation()
            requireBinding.completeDashRing.resetAnimation(
                animationListener = {
                    presenter.onCompleteDashRingSuccessAnimationEnd(trialExtendedUntil)
                }
            )
        }
    }

    override fun startCompleteDashRingErrorAnimation() {
        runOnLifecycleThread {
            // Unlike the warning and success variants, this only swaps in the close icon. It plays
            // no animation and registers no presenter callback.
            closeIcon?.let { requireBinding.completeDashRing.setIcon(it) }
        }
    }

    /**
     * Resets the completion ring with an empty listener, the same way the other reset methods do
     * for their rings.
     */
    override fun resetCompletesDashRingAnimation(clearCallback: Boolean) {
        runOnLifecycleThread {
            requireBinding.completeDashRing.resetAnimation(
                animationListener = { }
            )
            requireBinding.completeDashRing.startAnimation(clearCallback)
        }
    }

    override fun setCompleteProgressBarLevel(progress: Int) {
        runOnLifecycleThread {
            requireBinding.completeStepProgress.setProgressCompat(progress, true)
        }
    }

    override fun navigateToSuccessScreen(trialDays: Int, extendedUntilDate: Calendar) {
        runOnLifecycleThread {
            // The team id falls back to 0 when AnalyticsTracker has none, and it is passed along
            // with the trial days and date as navigation arguments.
            findNavController().navigate(
                TeamTrialRequestExtensionScreenDirections.actionIxteLixRequestExtensionScreenToIxteLixSuccessfullyExtendedScreen(
                    analytics.AnalyticsTracker.getInstance().teamId ?: 0, trialDays, extendedUntilDate
                )
            )
        }
    }

    override fun navigateToErrorDialog() {
        runOnLifecycleThread {
            // Opens the end-of-trial error screen. A retry from there comes back through the
            // saved-state key observed in onViewCreated.
            val directions = TeamTrialRequestExtensionScreenDirections
                .actionIxteLixRequestExtensionScreenToEndOfTrialOopsScreen()
            findNavController().navigate(directions)
        }
    }
}
