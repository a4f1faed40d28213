package app.fab;

/** What the buttons of the floating menu do. */
public final class FabActions {
    private FabActions() {
    }

    public interface Action {
        void perform();
    }
}
