/*
 * Keeps a snapshot of the terminal session ids from SessionManager, and pages, positions and
 * titles all come from that list, so the pages change only after refresh reads it again.
 * FragmentStatePagerAdapter makes and drops the TerminalFragment pages. instantiateItem and
 * destroyItem keep a map from session id to the live page, so a caller can reach a page by
 * position.
 */
package sf

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.server.auditor.ssh.client.ssh.terminal.TerminalFragment
import com.valmenex.termius.libtermius.wrappers.SessionManager

/** One terminal page per open session, in the order the sessions were opened. */
class TerminalFragmentPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var sessionIds: List<Int> = SessionManager.getInstance().terminalSessionIds
    /**
     * Holds only pages the pager has made and not yet destroyed, so a position whose page is not
     * made yields null.
     */
    private val pages = HashMap<Int, TerminalFragment>()

    /** Reads the open sessions again. */
    fun refresh() {
        sessionIds = SessionManager.getInstance().terminalSessionIds
        notifyDataSetChanged()
    }

    fun positionOf(sessionId: Int): Int = sessionIds.indexOf(sessionId)

    override fun getCount(): Int = sessionIds.size

    override fun getItem(position: Int): Fragment = TerminalFragment.newInstance(sessionIds[position])

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as TerminalFragment
        pages[fragment.sessionId] = fragment
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val sessionId = (item as TerminalFragment).sessionId
        // Removes the entry only if it still points at this fragment, so dropping an old page
        // leaves a newer page recorded for the same session.
        if (pages[sessionId] === item) pages.remove(sessionId)
        super.destroyItem(container, position, item)
    }

    /**
     * Lets notifyDataSetChanged move pages: a still-open session's page goes to its new index, and
     * a closed one's gets POSITION_NONE and is removed. For example, ids [4, 7, 9] become [4, 9]
     * after 7 closes, and 9's page moves from 2 to 1.
     */
    override fun getItemPosition(item: Any): Int {
        val index = sessionIds.indexOf((item as TerminalFragment).sessionId)
        return if (index < 0) POSITION_NONE else index
    }

    /** The page at the position, when it is made. */
    fun getTerminalFragment(position: Int): TerminalFragment? = sessionIds.getOrNull(position)?.let { pages[it] }

    /**
     * An unknown position, or a session without an active connection title, gives an empty title.
     */
    fun getTabTitle(position: Int): String =
        sessionIds.getOrNull(position)?.let { SessionManager.getInstance().getActiveConnection(it.toLong())?.title } ?: ""

    override fun getPageTitle(position: Int): CharSequence = getTabTitle(position)
}
