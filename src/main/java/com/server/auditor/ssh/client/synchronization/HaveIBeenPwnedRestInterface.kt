package com.server.auditor.ssh.client.synchronization

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/** The breached-password range lookup: the suffixes of all known hashes that share a 5-hex prefix. */
interface HaveIBeenPwnedRestInterface {
    @GET("range/{prefix}")
    fun requestHashes(@Path("prefix") hashPrefix: String): Call<String>
}
