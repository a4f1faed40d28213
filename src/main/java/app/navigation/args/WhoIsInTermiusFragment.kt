/*
 * Shows a team's members in a list, with a ring around each online member's avatar, and offers a
 * button that copies an invitation link. The fragment is a Moxy MVP view: the presenter supplies
 * the members as LiveData and calls back into the view to toggle the invitation section, copy the
 * link, reset the button or show errors. Most callbacks run inside
 * lifecycleScope.launchWhenCreated, so calls that arrive early wait until the fragment is created
 * before touching the binding. Each member update is mapped into OnlineItem values and pushed into
 * the private adapter, and analytics may receive the online count.
 */
package app.navigation.args

import analytics.AnalyticsTracker
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.OnlineMemberItemBinding
import app.viewbinding.WhoIsInTermiusBinding
import com.github.clans.fab.FloatingActionMenu
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.WhoIsInTermiusPresenter
import com.server.auditor.ssh.client.widget.TeamOnlineWidget
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import screens.TitledScreen
import util.SnackbarHelper
import utils.formatAsMmSs
import utils.ThemeHelper
import team.TeamsSource
import views.WhoIsInTermiusView
import java.util.Locale
import kotlin.math.absoluteValue

class WhoIsInTermiusFragment : MvpAppCompatFragment(), WhoIsInTermiusView, TitledScreen {

    companion object

    /**
     * Null until onCreateView inflates the layout; requireBinding throws IllegalStateException
     * while it is null.
     */
    private var binding: WhoIsInTermiusBinding? = null

    /**
     * Records the last visibility the presenter requested, so onOnlineMembersChanged can read it
     * right away; it is set before the coroutine that updates the view runs.
     */
    private var invitationLinkSectionVisible = false

    private val onlineMembersAdapter = OnlineMembersAdapter()

    /**
     * Moxy's delegate creates the presenter, keyed by a tag built from the presenter's class name
     * plus ".presenter".
     */
    private val presenter: WhoIsInTermiusPresenter by MoxyKtxDelegate(
        mvpDelegate,
        WhoIsInTermiusPresenter::class.java.name + ".presenter"
    ) { WhoIsInTermiusPresenter() }

    private var clipboardManager: ClipboardManager? = null

    /**
     * Kept as a field so that observeOnlineMembers always passes the same observer instance.
     */
    private val onlineMembersObserver = Observer(::onOnlineMembersChanged)

    /**
     * The order matters: the section is hidden and the list gets its adapter, layout manager and
     * animator before members are observed, so the first emission reaches an adapter that is
     * already attached.
     */
    override fun initView() {
        lifecycleScope.launchWhenCreated {
            // The safe cast gives null when there is no context, and copyInvitationLink then skips
            // copying.
            clipboardManager =
                context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

            updateInvitationLinkSectionVisibility(false)
            requireBinding().onlineMembersList.adapter = onlineMembersAdapter
            requireBinding().onlineMembersList.layoutManager = LinearLayoutManager(requireActivity())
            requireBinding().onlineMembersList.itemAnimator = DefaultItemAnimator()
            observeOnlineMembers()
            setupClickListener()
        }
    }

    override fun getTitleRes(): Int = R.string.who_is_in_termius_title

    override fun showNetworkError() {
        lifecycleScope.launchWhenCreated {
            showErrorSnackBar(getString(R.string.toast_internet_available))
        }
    }

    /**
     * timeToUnlock is formatted by formatAsMmSs and inserted into the throttling message.
     */
    override fun showThrottlingError(timeToUnlock: Int) {
        lifecycleScope.launchWhenCreated {
            val errorMessage = getString(
                R.string.new_crypto_migration_security_token_throttled_mm_ss,
                timeToUnlock.formatAsMmSs()
            )
            showErrorSnackBar(errorMessage)
        }
    }

    override fun showUnknownError() {
        lifecycleScope.launchWhenCreated {
            val errorMessage = getString(R.string.login_registration_unexpected_error)
            showErrorSnackBar(errorMessage)
        }
    }

    override fun updateInvitationLinkSectionVisibility(isVisible: Boolean) {
        invitationLinkSectionVisible = isVisible
        lifecycleScope.launchWhenCreated {
            requireBinding().copyInvitationLinkSection.isVisible = isVisible
        }
    }

    /**
     * Puts the link on the clipboard as plain text labelled "TeamMemberInvitationLink" and moves
     * the button to its complete state; nothing happens if initView got no clipboard manager.
     */
    override fun copyInvitationLink(linkUrl: String) {
        lifecycleScope.launchWhenCreated {
            clipboardManager?.also { clipboard ->
                val clip = ClipData.newPlainText("TeamMemberInvitationLink", linkUrl)
                clipboard.setPrimaryClip(clip)
                requireBinding().copyInvitationLink.setCompleteButtonState()
            }
        }
    }

    /**
     * Uses the fragment's root view as the anchor, so if the view is gone when the coroutine runs,
     * no snackbar is shown.
     */
    override fun showErrorSnackBar(errorMessage: String) {
        lifecycleScope.launchWhenCreated {
            view?.also { v ->
                SnackbarHelper.make(v.context, v, errorMessage, 0).show()
            }
        }
    }

    override fun resetInvitationLinkButton() {
        lifecycleScope.launchWhenCreated {
            requireBinding().copyInvitationLink.setDefaultButtonState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looks the menu up in the host activity's views, not in this fragment's layout.
        collapseFloatingActionMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = WhoIsInTermiusBinding.inflate(layoutInflater, container, false)
        return requireBinding().root
    }

    private fun requireBinding(): WhoIsInTermiusBinding =
        binding ?: throw IllegalStateException()

    private fun setupClickListener() {
        requireBinding().copyInvitationLink.setOnClickListener(::onCopyInvitationLinkClick)
    }

    /**
     * The indeterminate state stays until a later copyInvitationLink or resetInvitationLinkButton
     * call sets another state.
     */
    private fun onCopyInvitationLinkClick(view: View) {
        requireBinding().copyInvitationLink.setIndeterminateButtonState()
        presenter.onCopyInvitationLinkButtonClicked()
    }

    private fun observeOnlineMembers() {
        // Observing with viewLifecycleOwner ties the subscription to the view's lifetime, so
        // updates stop once the view is destroyed.
        presenter.getTeams().observe(viewLifecycleOwner, onlineMembersObserver)
    }

    private fun onOnlineMembersChanged(items: List<TeamsSource.Team>) {
        val domainItems: List<TeamOnlineWidget.OnlineItem> = items.map { member ->
            TeamOnlineWidget.OnlineItem(member.name, member.avatarUrl, member.userId, member.isOnline)
        }

        onlineMembersAdapter.setItems(items = domainItems)

        // The count is reported only while the invitation section is hidden, judged by the flag
        // when the update arrives; for example, three members with two online report 2.
        if (!invitationLinkSectionVisible) {
            val onlineCount = domainItems.count { member -> member.isOnline }
            AnalyticsTracker.getInstance()
                .reportOnlineMembersCount(onlineCount)
        }
    }

    /**
     * Removes all menu buttons and closes the menu without animation; if the activity has no such
     * view, or it is not a FloatingActionMenu, nothing happens.
     */
    private fun collapseFloatingActionMenu() {
        val fam =
            activity?.findViewById<View>(R.id.floating_action_menu) as? FloatingActionMenu
        fam?.also {
            it.removeAllMenuButtons()
            it.close(false)
        }
    }

    private class OnlineMembersAdapter : RecyclerView.Adapter<OnlineMemberViewHolder>() {

        /**
         * Nine placeholder avatars; a member without an avatar URL gets one picked by userId or by
         * name length.
         */
        private val avatarDrawables = listOf(
            R.drawable.ic_simple_avatar_1,
            R.drawable.ic_simple_avatar_2,
            R.drawable.ic_simple_avatar_3,
            R.drawable.ic_simple_avatar_4,
            R.drawable.ic_simple_avatar_5,
            R.drawable.ic_simple_avatar_6,
            R.drawable.ic_simple_avatar_7,
            R.drawable.ic_simple_avatar_8,
            R.drawable.ic_simple_avatar_9,
        )

        init {
            // Stable ids let RecyclerView match rows across notifyDataSetChanged, using the ids
            // from getItemId.
            setHasStableIds(true)
        }

        private val onlineItems: MutableList<TeamOnlineWidget.OnlineItem> = mutableListOf()

        override fun onBindViewHolder(holder: OnlineMemberViewHolder, position: Int) {
            val context = holder.itemView.context
            val item = onlineItems[position]

            // With a URL, the image is loaded and the letter hidden. Otherwise the name's first
            // character, upper-cased with Locale.ROOT, is shown over a placeholder; an empty name
            // gives empty text.
            if (item.avatarUrl != null) {
                holder.binding.avatar.setImageURI(item.avatarUrl, context)
                holder.binding.avatarLetter.visibility = View.GONE
            } else {
                holder.binding.avatarLetter.text = item.name.uppercase(Locale.ROOT).take(1)
                holder.binding.avatarLetter.visibility = View.VISIBLE

                if (item.userId != 0L) {
                    // Kotlin's % keeps the sign of the dividend, so absoluteValue keeps the index
                    // in 0..8: userId 20 gives 2, and userId -20 gives -2, then 2.
                    val drawableIndex =
                        (item.userId % avatarDrawables.size).absoluteValue.toInt()
                    val drawableId = avatarDrawables[drawableIndex]
                    holder.binding.avatar.setActualImageResource(drawableId)
                } else {
                    // Use name length as fallback
                    val lengthIndex = (item.name.length % avatarDrawables.size).absoluteValue
                    // For example, a nine-letter name maps to index 0 and a ten-letter name to
                    // index 1.
                    val drawableId = avatarDrawables[lengthIndex]
                    holder.binding.avatar.setActualImageResource(drawableId)
                }
            }

            // Fresco's rounding params are read, given a border colour, then assigned back,
            // because writing them back is what applies the change to the view.
            val hierarchy = holder.binding.avatar.hierarchy
            val roundingParams = hierarchy.roundingParams

            // Online members get a border in the theme's colorPrimary and offline members a
            // transparent one, so a recycled row never keeps the previous member's ring.
            if (item.isOnline) {
                val colorPrimary = ThemeHelper.themeColor(context, R.attr.colorPrimary)
                roundingParams?.setBorderColor(colorPrimary)
            } else {
                roundingParams?.setBorderColor(Color.TRANSPARENT)
            }

            hierarchy.roundingParams = roundingParams

            holder.binding.memberName.text = item.name
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnlineMemberViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = OnlineMemberItemBinding.inflate(inflater, parent, false)

            // The listener only reports a click to analytics; it does not look up which member was
            // tapped.
            binding.root.setOnClickListener(::onItemClick)

            return OnlineMemberViewHolder(binding)
        }

        /**
         * Copies the given elements into onlineItems and redraws every row, so later changes to
         * the caller's list do not reach the adapter.
         */
        fun setItems(items: List<TeamOnlineWidget.OnlineItem>) {
            onlineItems.clear()
            onlineItems.addAll(items)
            notifyDataSetChanged()
        }

        private fun onItemClick(view: View) {
            AnalyticsTracker.getInstance()
                .reportOnlineMemberClick()
        }

        override fun getItemCount(): Int = onlineItems.size

        /**
         * Ids come from the position, so two members with the same name still get distinct ids.
         */
        override fun getItemId(position: Int): Long = position.toLong()
    }

    /**
     * Holds the item binding so that onBindViewHolder can reach avatar, avatarLetter and
     * memberName directly.
     */
    private class OnlineMemberViewHolder(
        val binding: OnlineMemberItemBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
