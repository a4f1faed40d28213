package security

import androidx.fragment.app.Fragment

/** The security-check screen. Only the in-app message router names it (it holds back a confirm-access pop-up while it is on top); no screen of the first commit opens it yet. */
class SecurityCheckFragment : Fragment()
