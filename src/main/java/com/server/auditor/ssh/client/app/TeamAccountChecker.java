package com.server.auditor.ssh.client.app;

/** Whether the signed-in account belongs to a team, as the account's stored team data tells. */
public final class TeamAccountChecker {
    private static final TeamAccountChecker instance = new TeamAccountChecker();

    private TeamAccountChecker() {
    }

    public static TeamAccountChecker getInstance() {
        return instance;
    }

    public boolean isTeamAccount() {
        return TermiusStorage.getInstance().hasTeam();
    }
}
