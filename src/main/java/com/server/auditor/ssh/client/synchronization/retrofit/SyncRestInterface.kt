package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.synchronization.api.models.ProTrialExtensionResponse
import com.server.auditor.ssh.client.synchronization.api.models.SASettings
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpSaltResponse
import com.server.auditor.ssh.client.synchronization.api.models.teams.ListPendingInvitesResponse
import com.server.auditor.ssh.client.synchronization.api.models.teams.ListTeamMembersResponse
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryPage
import com.server.auditor.ssh.client.models.UsedHost
import com.server.auditor.ssh.client.synchronization.api.models.teams.ObtainTeamInvitationLinkResponse
import com.server.auditor.ssh.client.synchronization.api.models.teams.SendInviteResponse
import com.server.auditor.ssh.client.synchronization.api.models.teams.TeamMembersAndInvitesResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import requests.SendInviteRequest
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/** The sync backend's REST API, as the app calls it. */
interface SyncRestInterface {
    /** Creates an account; the device is not signed in by it. */
    @POST("api/v4/auth/register/")
    suspend fun register(@Body request: JsonObject): Response<JsonObject>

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

    @POST("api/v4/teams/invitations/")
    suspend fun sendInvite(@Body request: SendInviteRequest): Response<SendInviteResponse>

    @GET("api/v4/teams/invitation-link/")
    suspend fun obtainTeamInvitationLink(): Response<ObtainTeamInvitationLinkResponse>

    /** Changes team settings; the answer is the team's settings after the change. */
    @PATCH("api/v4/teams/info/")
    suspend fun updateTeamInfo(@Body request: TwoFactorAuthStateUpdateRequestBody): Response<JsonObject>

    @POST("api/v4/teams/trial/")
    suspend fun postCreateTeamForTrial(@Body request: CreateIxteLixRequest): Response<CreateATeamResponse>

    @GET("api/v4/teams/members-and-invites/")
    suspend fun requestTeamMembersAndInvitesNew(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Response<TeamMembersAndInvitesResponse>

    /** The account's in-app messages, such as a team member waiting for the owner to confirm access. */
    @GET("api/v4/in-app-messages/")
    suspend fun getInAppMessages(): Response<List<com.server.auditor.ssh.client.navigation.InAppMessage>>

    /** The team owner confirms a member's access (user_id). */
    @POST("api/v4/teams/access/confirm/")
    suspend fun confirmTeamMemberAccess(@Body request: JsonObject): Response<JsonObject>

    @GET("api/v4/teams/encryption-key/my/")
    fun requestMyEncryptedEncryptionKey(): Call<EncryptedEncryptionKey>

    @POST("api/v4/account/pro-trial/extend/")
    suspend fun requestProTrialExtension(): Response<ProTrialExtensionResponse>

    @GET("api/v4/account/")
    suspend fun requestBulkAccount(): Response<BulkAccountResponse>

    @GET("api/v4/teams/public-keys/")
    suspend fun getTeamPublicKeys(): Response<com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeysByDevices>

    @GET("api/v4/srp/salt/")
    suspend fun requestSrpSalt(): Response<SrpSaltResponse>

    /** Sign-in: email, password and device name (and the second-factor code) give this device a key. */
    @POST("api/v4/auth/login/")
    suspend fun login(@Body request: JsonObject): Response<JsonObject>

    /** Single sign-on: whether a Google or Apple token's email signs in or signs up. */
    @POST("api/v4/auth/sso/")
    suspend fun ssoAuthenticate(@Body request: JsonObject): Response<JsonObject>

    /** Single sign-on sign-in: the token and the account's encryption passphrase give this device a key. */
    @POST("api/v4/auth/sso/login/")
    suspend fun ssoLogin(@Body request: JsonObject): Response<JsonObject>

    /** Single sign-on sign-up: the token's email gets an account with this encryption passphrase. */
    @POST("api/v4/auth/sso/register/")
    suspend fun ssoRegister(@Body request: JsonObject): Response<JsonObject>

    /** Enterprise single sign-on: the identity provider's sign-in page for an email's domain. */
    @POST("api/v4/auth/sso/domain/")
    suspend fun ssoDomainAuthUrl(@Body request: JsonObject): Response<JsonObject>

    /** Enterprise single sign-on: the sign-in page's one-time token, traded for a single sign-on token. */
    @POST("api/v4/auth/sso/domain/token/")
    suspend fun ssoDomainToken(@Body request: JsonObject): Response<JsonObject>

    /** Turns the signed-in account's second factor off; the password confirms it. */
    @POST("api/v4/auth/2fa/disable/")
    suspend fun disableTwoFactorAuth(@Body request: JsonObject): Response<JsonObject>

    /** Turns the second factor on: the password gives a new secret, then a code of it (otp_token) confirms it. */
    @POST("api/v4/auth/2fa/enable/")
    suspend fun enableTwoFactorAuth(@Body request: JsonObject): Response<JsonObject>

    /** Changes the account's password (a single sign-on account's passphrase); the current one confirms it. */
    @POST("api/v4/auth/change-password/")
    suspend fun changePassword(@Body request: JsonObject): Response<JsonObject>

    /** New crypto: a security token for the account's password hash (password_hash). */
    @POST("api/v4/auth/security-token/")
    suspend fun requestSecurityToken(@Body request: JsonObject): Response<JsonObject>

    /** New crypto: moves the account to it, with a security token, the user id and the SRP salt. */
    @POST("api/v4/auth/migrate-to-new-crypto/")
    suspend fun migrateToNewCrypto(@Body request: JsonObject): Response<JsonObject>

    /** New crypto: new salts for the device's encryption and HMAC keys. */
    @POST("api/v4/crypto/regenerate/")
    suspend fun regenerateCrypto(): Response<JsonObject>

    /** New crypto: this signed-in device sets a new password for the account. */
    @POST("api/v4/auth/device-password-recovery/")
    suspend fun recoverPasswordFromDevice(@Body request: JsonObject): Response<JsonObject>

    /** Sends the mail with the link that sets a new password. */
    @POST("api/v4/auth/reset-password/")
    suspend fun resetPassword(@Body request: JsonObject): Response<JsonObject>

    /** The data the user shares with the team, as a bulk, for deactivating the team. */
    @GET("api/v4/teams/shared-data/")
    suspend fun requestUserSharedDataForDeactivate(): Response<BulkModelFullData>

    /** Extends the owner's team trial; once, for the colleagues who joined. */
    @POST("api/v4/teams/trial/extend/")
    suspend fun requestTeamTrialExtension(): Response<JsonObject>

    /** Ends the owner's team at the end of its trial. */
    @DELETE("api/v4/teams/")
    suspend fun deactivateTeam(): Response<JsonObject>

    /** Full sync: sends this device's changes and gets back everything changed since its last sync. */
    @POST("api/v5/bulk/")
    suspend fun postBulk(@Body bulk: BulkModel): Response<BulkModelFullData>

    /** Marks this device as one that syncs. */
    @POST("api/v5/device/activate/")
    suspend fun activateDevice(@Body request: Map<String, Boolean>): Response<JsonObject>

    @PUT("api/v5/settings/")
    suspend fun putSettings(@Body settings: SASettings): Response<SASettings>

    @POST("api/v5/account/verify-email/")
    suspend fun requestVerifyEmail(): Response<JsonObject>

    /** Ends this device's session: its key stops working. */
    @POST("api/v5/device/logout/")
    suspend fun logoutDevice(): Response<JsonObject>

    /** A page of the connection history, newest first. */
    @GET("api/v5/history/")
    suspend fun getHistory(@Query("offset") offset: Int, @Query("limit") limit: Int): Response<HistoryPage>

    /** Adds this device's connections to the history; the answer lists them with their server ids, in order. */
    @POST("api/v5/history/")
    suspend fun postHistory(@Body connections: List<@JvmSuppressWildcards UsedHost>): Response<HistoryPage>

    @DELETE("api/v5/history/")
    suspend fun deleteHistory(): Response<JsonObject>

    /** The in-app message was shown (forced) on this device; the backend stops sending it. */
    @POST("api/v4/in-app-messages/{id}/forced/")
    suspend fun markInAppMessageAsForced(@retrofit2.http.Path("id") id: Int): Response<JsonObject>
}
