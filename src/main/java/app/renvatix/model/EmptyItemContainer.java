/*
 * List item with view type 9 and no data of its own.
 */
package app.renvatix.model;

/** @noinspection ALL*/
public final class EmptyItemContainer extends BucketListItem {
  public EmptyItemContainer() {
    super(9, null);
  }
}
