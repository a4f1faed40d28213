package e2;

/** A terminal colour scheme: its name with background and foreground colours. */
public final class SettingsStore {
    private final String name;
    private final int background;
    private final int foreground;

    public SettingsStore(String name, int background, int foreground) {
        this.name = name;
        this.background = background;
        this.foreground = foreground;
    }

    public String getName() {
        return name;
    }

    /** The background; the argument is the fallback for a scheme without one. */
    public int getBackgroundColor(int fallback) {
        return background != 0 ? background : fallback;
    }

    public int getForegroundColor(int fallback, boolean bold) {
        return foreground != 0 ? foreground : fallback;
    }
}
