/*
 * Sort orders the popup stores by constant name, so renaming a constant stops saved values from
 * restoring.
 */
package sorting;

public enum SortType {
    ByName, ByDate
}
