package ui.snippets;

/** Posted when a panel's action mode opens or closes. */
public class ActionModeChangedEvent {
    public final boolean active;

    public ActionModeChangedEvent(boolean active) {
        this.active = active;
    }
}
