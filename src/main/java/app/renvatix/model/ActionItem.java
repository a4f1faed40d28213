package app.renvatix.model;

/** A row holding one action button. No list of the first commit shows it. */
public final class ActionItem {
}
