package app.renvatix.model;

/** A row that takes clicks and drops. No list of the first commit shows it. */
public final class DragItem {
}
