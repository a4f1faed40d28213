/*
 * Turns the team trial's bulk shared data into models by parsing each item of a named set from its
 * JSON content with the given Gson. A missing sets map or missing set yields an empty list.
 */
package sources

import app.renvatix.model.GroupContainer
import com.google.gson.Gson
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import trial.TrialRepository

/** The groups of the team trial's shared data. */
class TrialGroupsSource(private val trialRepository: TrialRepository) {
    /**
     * Only the groups set is read, and each parsed group is wrapped in a GroupContainer.
     */
    fun groups(sharedData: BulkModelFullData, parser: Gson): List<GroupContainer> =
        sharedData.sets?.get("groups").orEmpty().map { GroupContainer(parser.fromJson(it.content, GroupDBModel::class.java)) }
}

/** The hosts of the team trial's shared data. */
class TrialHostsSource(private val trialRepository: TrialRepository) {
    /**
     * Only the hosts set is read, and each item parses straight into a HostDBModel.
     */
    fun hosts(sharedData: BulkModelFullData, parser: Gson): List<HostDBModel> =
        sharedData.sets?.get("hosts").orEmpty().map { parser.fromJson(it.content, HostDBModel::class.java) }
}
