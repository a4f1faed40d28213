/*
 * List item holding one section title for a header row. Equality and hash code follow the title
 * text, so two headers with the same text are equal.
 */
package app.renvatix.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/** @noinspection ALL*/
public final class HeaderContainer extends BucketListItem {
  private final String header;

  public HeaderContainer(String header) {
    // -1 is the header view type
    super(-1, null);
    Intrinsics.checkNotNullParameter(header, "header");
    this.header = header;
  }

  public final String getHeader() {
    return this.header;
  }

  public boolean equals(Object other) {

    if (this == other) return true;
    if (!(other instanceof HeaderContainer)) {
      return false;
    }
    HeaderContainer otherContainer = (HeaderContainer)other;
    // true == false is evaluated first and gives false, so the XOR leaves the areEqual result
    // unchanged.
    return Intrinsics.areEqual(this.header, otherContainer.header) ^ true == false;
  }

  public int hashCode() {
    return this.header.hashCode();
  }

  @NotNull
  public String toString() {
    return "HeaderContainer(header=" + this.header + ')';
  }
}
