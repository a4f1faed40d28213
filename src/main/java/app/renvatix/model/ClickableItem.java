package app.renvatix.model;

/** A row that only takes clicks. No list of the first commit shows it. */
public final class ClickableItem {
}
