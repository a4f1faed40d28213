package com.server.auditor.ssh.client.synchronization.retrofit

import com.server.auditor.ssh.client.synchronization.api.models.teams.ListPendingInvitesResponse
import com.server.auditor.ssh.client.synchronization.api.models.teams.ListTeamMembersResponse
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The sync backend's REST API, as the app calls it. */
interface SyncRestInterface {
    @GET("api/v4/teams/members/")
    suspend fun listTeamMembers(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Response<ListTeamMembersResponse>

    @GET("api/v4/teams/invitations/")
    suspend fun listPendingTeamInvitations(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Response<ListPendingInvitesResponse>

    /** Full sync: sends this device's changes and gets back everything changed since its last sync. */
    @POST("api/v5/bulk/")
    suspend fun postBulk(@Body bulk: BulkModel): Response<BulkModelFullData>
}
