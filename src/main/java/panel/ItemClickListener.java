/*
 * Reports a tap on the list item at a given position.
 */
package panel;

public interface ItemClickListener {
    void onItemClick(int position);
}
