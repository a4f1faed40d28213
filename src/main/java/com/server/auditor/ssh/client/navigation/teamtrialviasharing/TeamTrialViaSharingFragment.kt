package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import androidx.fragment.app.Fragment

/** The team trial offered through sharing. Only the in-app message router names it (it holds back a confirm-access pop-up while it is on top); no screen of the first commit opens it yet. */
class TeamTrialViaSharingFragment : Fragment()
