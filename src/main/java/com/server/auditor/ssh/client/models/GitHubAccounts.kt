package com.server.auditor.ssh.client.models

/** A plan granted through the GitHub student pack; it has no billing period. */
class GitHubStudentAccount(isActive: Boolean, teamId: String) :
    PersonalAccount(isActive, -1L, 0L, 0L, 0, teamId)

/** A plan granted to a teacher through GitHub; it has no billing period. */
class GitHubTeacherAccount(isActive: Boolean, teamId: String) :
    PersonalAccount(isActive, -1L, 0L, 0L, 0, teamId)
