package pages;

/** A list section of the main screen, titled by a string resource. */
public interface ListPage {
    int getTitleResId();
}
