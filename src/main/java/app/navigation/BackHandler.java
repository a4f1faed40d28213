package app.navigation;

/** A screen of the main activity: it may take the back press, and it names its title. */
public interface BackHandler {
    /** True when the screen has nothing left to go back to. */
    boolean handleBack();

    int getTitleRes();
}
