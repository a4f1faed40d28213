package ui;

/** A section that names itself by a string resource. */
public interface TitleProvider {
    int getTitleResId();
}
