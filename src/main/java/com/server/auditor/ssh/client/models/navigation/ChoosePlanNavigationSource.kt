package com.server.auditor.ssh.client.models.navigation

import java.io.Serializable

/** What led to the plan overview; quick import and backup ask for an upgrade with their own words. */
sealed class ChoosePlanNavigationSource : Serializable {
    object DefaultNavSource : ChoosePlanNavigationSource()
    object QuickImportNavSource : ChoosePlanNavigationSource()
    object BackUpAndSyncNavSource : ChoosePlanNavigationSource()
}
