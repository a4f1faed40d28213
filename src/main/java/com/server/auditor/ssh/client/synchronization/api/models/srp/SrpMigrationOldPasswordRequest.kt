package com.server.auditor.ssh.client.synchronization.api.models.srp

/** Moves an account to the new crypto: the security token of its password, its user id and SRP salt (Base64). */
class SrpMigrationOldPasswordRequest(val securityToken: String, val userId: String, val salt: String)
