/*
 * Builds the credentials-sharing graph in code, along with hand-written argument and direction
 * classes for its screens. Each Args class writes its fields with toBundle under the same keys
 * that fromBundle reads back, using defaults for missing keys. Each direction that leads to the
 * sharing screen goes through sharing(), which adds the sharing type and the group ids. The start
 * destination is passed in by CredentialsSharingActivity.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavArgs
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.team.IxteLixExpiresShareGroupFragment

/**
 * The credentials-sharing flow of CredentialsSharingActivity, built in code (aapt v1 has no
 * navigation resources): an info screen per sharing mode, then the screen that shares the groups.
 */
object CredentialsSharingGraph {
    /**
     * These two keys are written into every direction built by sharing().
     */
    const val SHARING_TYPE = "sharingType"
    const val GROUP_IDS = "groupIds"

    /**
     * start should be one of the destination ids declared below.
     */
    fun graph(navController: NavController, start: Int): NavGraph =
        navController.createGraph(R.id.credentials_sharing_flow, start) {
            fragment<MultipleGroupPickerFragment>(R.id.multipleGroupPicker) {
                // The group picker's only exit is the info screen for sharing without credentials.
                action(R.id.action_multipleGroupPicker_to_doNotShareCredentialsInfo) { destinationId = R.id.doNotShareCredentialsInfo }
            }
            fragment<ShareCredentialsInfoFragment>(R.id.shareCredentialsInfo) {
                action(R.id.action_shareCredentialsInfo_to_sharing) { destinationId = R.id.credentialsSharingSuccess }
            }
            fragment<DoNotShareCredentialsInfoFragment>(R.id.doNotShareCredentialsInfo) {
                action(R.id.action_doNotShareCredentialsInfo) { destinationId = R.id.credentialsSharingSuccess }
            }
            fragment<MultikeyInfoFragment>(R.id.multikeyInfo) {
                // The multikey info screen has two exits: one when multikey is unavailable and one
                // to the sharing screen.
                action(R.id.action_multikeyInfo_to_multikeyUnavailable) { destinationId = R.id.multikeyUnavailableInfo }
                action(R.id.action_multikeyInfo_to_success) { destinationId = R.id.credentialsSharingSuccess }
            }
            // This screen and the two members screens at the end declare no actions, so the flow
            // stops there.
            fragment<MultikeyUnavailableInfoFragment>(R.id.multikeyUnavailableInfo)
            fragment<SuccessSharingCredentialsFragment>(R.id.credentialsSharingSuccess) {
                action(R.id.action_credentialsSharingSuccess_to_groupsSuccessfullyShared) { destinationId = R.id.groupsSuccessfullyShared }
            }
            fragment<GroupsSuccessfullySharedFragment>(R.id.groupsSuccessfullyShared) {
                action(R.id.action_groupsSuccessfullyShared_to_invitations) { destinationId = R.id.manyGroupsSharedInvitations }
                action(R.id.action_groupsSuccessfullyShared_to_members) { destinationId = R.id.manyGroupsSharedMembers }
            }
            fragment<ManyGroupsSharedInvitationsFragment>(R.id.manyGroupsSharedInvitations)
            fragment<ManyGroupsSharedMembersFragment>(R.id.manyGroupsSharedMembers)
            // No action in this graph leads here, so this screen is reached only as the start
            // destination.
            fragment<IxteLixExpiresShareGroupFragment>(R.id.ixteLixExpiresShareGroup) {
                action(R.id.action_ixteLixExpiresShareGroupFragment_to_groupsSuccessfullyShared) { destinationId = R.id.groupsSuccessfullyShared }
            }
        }

    /** What the sharing screen shares: the groups, in a sharing mode. */
    fun sharing(actionId: Int, sharingType: String, groupIds: LongArray, extras: Bundle = Bundle()): NavDirections =
        object : NavDirections {
            override val actionId = actionId
            // extras is changed in place and returned, so a bundle passed in also gains the two
            // keys, and any earlier values under those keys are overwritten. The default Bundle()
            // is new on each call.
            override val arguments = extras.apply { putString(SHARING_TYPE, sharingType); putLongArray(GROUP_IDS, groupIds) }
        }
}

/**
 * CredentialsSharingActivity passes -1 for sharingId when it starts this screen.
 */
data class ShareCredentialsInfoFragmentArgs(val sharingType: String, val sharingId: Long, val groupId: Long) : NavArgs {
    fun toBundle() = bundleOf("sharingType" to sharingType, "sharingId" to sharingId, "groupId" to groupId)

    companion object {
        // Missing keys read as "credentials_sharing", -1 for sharingId, and 0 for groupId
        // (getLong's own default).
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ShareCredentialsInfoFragmentArgs(
            bundle.getString("sharingType") ?: "credentials_sharing", bundle.getLong("sharingId", -1L), bundle.getLong("groupId"),
        )
    }
}

object ShareCredentialsInfoFragmentDirections {
    /**
     * Wraps the single group id in an array; sharingId travels in extras next to the two keys.
     */
    fun actionShareCredentialsInfoToSharing(sharingType: String, sharingId: Long, groupId: Long): NavDirections =
        CredentialsSharingGraph.sharing(R.id.action_shareCredentialsInfo_to_sharing, sharingType, longArrayOf(groupId), bundleOf("sharingId" to sharingId))
}

data class DoNotShareCredentialsInfoArgs(
    val addedCredentialsGroups: LongArray,
    val addedPublicKeysGroups: LongArray,
    val existingGroupIds: LongArray,
) : NavArgs {
    fun toBundle() = bundleOf(
        "addedCredentialsGroups" to addedCredentialsGroups, "addedPublicKeysGroups" to addedPublicKeysGroups, "existingGroupIds" to existingGroupIds,
    )

    companion object {
        // A missing array reads as an empty one, so none of the three fields is ever null.
        @JvmStatic
        fun fromBundle(bundle: Bundle) = DoNotShareCredentialsInfoArgs(
            bundle.getLongArray("addedCredentialsGroups") ?: LongArray(0),
            bundle.getLongArray("addedPublicKeysGroups") ?: LongArray(0),
            bundle.getLongArray("existingGroupIds") ?: LongArray(0),
        )
    }
}

/** Every group named goes to the team without its credentials. */
object DoNotShareCredentialsInfoDirections {
    /**
     * Joins the three arrays and drops repeats while keeping the first-seen order; for example,
     * [1,2], [2] and [3,1] give [1,2,3].
     */
    fun actionDoNotShareCredentialsInfo(addedCredentialsGroups: LongArray, addedPublicKeysGroups: LongArray, existingGroupIds: LongArray): NavDirections =
        CredentialsSharingGraph.sharing(
            R.id.action_doNotShareCredentialsInfo, "no_credentials_sharing",
            (addedCredentialsGroups + addedPublicKeysGroups + existingGroupIds).distinct().toLongArray(),
        )
}

/**
 * CredentialsSharingActivity passes -1 as the id when it starts this screen.
 */
data class MultikeyInfoFragmentArgs(val id: Long, val name: String, val groupId: Long) : NavArgs {
    fun toBundle() = bundleOf("id" to id, "name" to name, "groupId" to groupId)

    companion object {
        // Missing keys read as -1 for id, "" for name and 0 for groupId.
        @JvmStatic
        fun fromBundle(bundle: Bundle) = MultikeyInfoFragmentArgs(bundle.getLong("id", -1L), bundle.getString("name").orEmpty(), bundle.getLong("groupId"))
    }
}

object MultikeyInfoFragmentDirections {
    /**
     * Carries no arguments.
     */
    fun actionMultikeyInfoToMultikeyUnavailable(): NavDirections = ActionOnlyNavDirections(R.id.action_multikeyInfo_to_multikeyUnavailable)

    /**
     * The sharing type is fixed to "multikey", and id and name travel next to the two keys.
     */
    fun actionMultikeyInfoToSuccess(id: Long, name: String, groupId: Long): NavDirections =
        CredentialsSharingGraph.sharing(R.id.action_multikeyInfo_to_success, "multikey", longArrayOf(groupId), bundleOf("id" to id, "name" to name))
}
