package com.server.auditor.ssh.client.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.renvatix.model.SharingHelper
import com.google.android.material.appbar.MaterialToolbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.GroupDBModel

/** Hosts the credentials-sharing screens of a group: the info screen of the mode chosen, then the sharing. */
class CredentialsSharingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.toolbar_fragment_activity)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        if (savedInstanceState == null) {
            val host = FlowHost().apply { arguments = intent.extras }
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, host).setPrimaryNavigationFragment(host).commit()
        }
    }

    fun setToolbarTitle(title: String) {
        setTitle(title)
    }

    /** Which sharing modes carry the group's credentials to the team. */
    class ModeChecker {
        fun isAllowed(mode: String): Boolean = mode != SharingHelper.NO_CREDENTIALS_SHARING
    }

    /** Starts the flow's graph at the info screen named in its arguments, with the arguments that screen takes. */
    class FlowHost : NavHostFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val start = requireArguments().getInt(START)
            navController.setGraph(CredentialsSharingGraph.graph(navController, start), requireArguments().getBundle(ARGS))
        }
    }

    companion object {
        private const val START = "start"
        private const val ARGS = "args"

        @JvmField
        val checker = ModeChecker()

        /** Picks the groups to share, without their credentials. */
        fun startGroupPicker(context: Context) =
            context.startActivity(Intent(context, CredentialsSharingActivity::class.java).putExtra(START, R.id.multipleGroupPicker))

        /** Names a group to share with the team of a trial that ends in [daysUntilExpires] days. */
        fun startTeamTrialGroupSharing(context: Context, daysUntilExpires: Long) = context.startActivity(
            Intent(context, CredentialsSharingActivity::class.java).putExtra(START, R.id.ixteLixExpiresShareGroup)
                .putExtra(ARGS, bundleOf("is_need_invite_members" to false, "days_until_expires" to daysUntilExpires))
        )

        /** Shares [group] in [mode]: "credentials_sharing", "multikey" or "no_credentials_sharing". */
        fun start(context: Context, mode: String, group: GroupDBModel) {
            val id = group.idInDatabase
            val (start, args) = when (mode) {
                "credentials_sharing" -> R.id.shareCredentialsInfo to ShareCredentialsInfoFragmentArgs(mode, -1L, id).toBundle()
                "multikey" -> R.id.multikeyInfo to MultikeyInfoFragmentArgs(-1L, group.title.orEmpty(), id).toBundle()
                else -> R.id.doNotShareCredentialsInfo to DoNotShareCredentialsInfoArgs(LongArray(0), LongArray(0), longArrayOf(id)).toBundle()
            }
            context.startActivity(Intent(context, CredentialsSharingActivity::class.java).putExtra(START, start).putExtra(ARGS, args))
        }
    }
}
