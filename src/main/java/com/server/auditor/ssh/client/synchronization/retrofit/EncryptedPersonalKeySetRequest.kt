package com.server.auditor.ssh.client.synchronization.retrofit

/** The personal key, encrypted with the device's encryption key (Base64). */
class EncryptedPersonalKeySetRequest(val encryptedPersonalKey: String)
