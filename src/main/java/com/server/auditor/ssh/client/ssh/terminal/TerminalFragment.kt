/*
 * Renders one terminal session, given by id: each access looks the session up in SessionManager,
 * so the page keeps no reference of its own. From onStart to onStop a listener on the session
 * redraws the whole text and scrolls to the bottom. Send or Enter writes the typed line with a
 * newline and clears the field. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.server.auditor.ssh.client.ssh.terminal

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import app.viewbinding.TerminalFragmentBinding
import com.server.auditor.ssh.client.models.ActiveConnection
import com.valmenex.termius.libtermius.wrappers.SessionManager
import terminal.TerminalSession

/**
 * One terminal page: the text the session shows, in its colour scheme, and a line to type into.
 * A typed line is sent with its Enter.
 */
class TerminalFragment : Fragment() {

    private var _binding: TerminalFragmentBinding? = null
    /**
     * Throws once the view is destroyed, so code that can run later, such as showScreen, reads
     * _binding instead.
     */
    val binding: TerminalFragmentBinding get() = _binding!!

    val sessionId: Int get() = requireArguments().getInt(ARG_SESSION_ID)

    val connection: ActiveConnection? get() = SessionManager.getInstance().getActiveConnection(sessionId.toLong())

    private val session: TerminalSession? get() = SessionManager.getInstance().getTerminalSession(sessionId)

    private val screenListener = Runnable { showScreen() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TerminalFragmentBinding.inflate(inflater, container, false)
        binding.sendButton.setOnClickListener { sendLine() }
        // Both the soft keyboard's send action and an Enter key event send the line; event can be
        // null for editor actions, hence the null-safe check.
        binding.terminalInput.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                sendLine()
                true
            } else {
                false
            }
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        session?.session?.addListener(screenListener)
        showScreen()
    }

    override fun onStop() {
        // The same Runnable instance that onStart added is removed here, so a stopped page is no
        // longer redrawn.
        session?.session?.removeListener(screenListener)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun sendLine() {
        val line = binding.terminalInput.text.toString()
        binding.terminalInput.text = null
        // When the session is gone nothing is written, but the typed line has already been
        // cleared.
        session?.write(line + "\n")
    }

    private fun showScreen() {
        val current = _binding ?: return
        val screen = session?.session ?: return
        current.terminalView.text = screen.text
        screen.colorScheme?.let {
            current.terminalView.setBackgroundColor(it.getBackgroundColor(0))
            current.terminalView.setTextColor(it.getForegroundColor(0, false))
        }
        // Posting lets the scroll run after the new text has been laid out, so it reaches the real
        // bottom.
        current.terminalScroll.post { current.terminalScroll.fullScroll(View.FOCUS_DOWN) }
    }

    companion object {
        private const val ARG_SESSION_ID = "session_id"

        fun newInstance(sessionId: Int) = TerminalFragment().apply {
            arguments = Bundle().apply { putInt(ARG_SESSION_ID, sessionId) }
        }
    }
}
