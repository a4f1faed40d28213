package selection;

/** A row that can show itself selected in a multi-selection. */
public interface SelectionAware {
}
