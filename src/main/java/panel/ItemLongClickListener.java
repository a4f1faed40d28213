/*
 * Reports a long press on a list item, returning a boolean.
 */
package panel;

public interface ItemLongClickListener {
    boolean onItemLongClick(int position);
}
