package pages;

/** How a list section lays out its items; the ordinal is what is saved. */
public enum ViewMode {
    LIST_MODE, GRID_MODE
}
