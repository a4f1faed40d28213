package contracts

import com.server.auditor.ssh.client.help.ActivityView

/** The help desk's navigation: the screen that shows its pages registers itself first. */
interface HelpDeskContract {
    fun createMainView(view: ActivityView)
}
