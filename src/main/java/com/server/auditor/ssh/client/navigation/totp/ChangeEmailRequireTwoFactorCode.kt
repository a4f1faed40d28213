package com.server.auditor.ssh.client.navigation.totp

import androidx.fragment.app.Fragment

/** The two-factor code step of an email change. Only the in-app message router names it (it holds back a confirm-access pop-up while it is on top); no screen of the first commit opens it yet. */
class ChangeEmailRequireTwoFactorCode : Fragment()
