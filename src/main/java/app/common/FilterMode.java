package app.common;

/** Which items a list shows: all, only the personal ones or only the team's. */
public enum FilterMode {
    All, TeamOnly, PersonalOnly
}
