/*
 * List item wrapping one Host for a host row. Equality and hash code are delegated to the wrapped
 * Host, so two containers around equal hosts compare equal.
 */
package app.renvatix.model;

import com.server.auditor.ssh.client.models.Host;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/** @noinspection ALL*/
public final class HostContainer extends BucketListItem {
  @NotNull
  private final Host host;

  public HostContainer(@NotNull Host host) {
    // 0 is the host view type
    super(0, null);
    Intrinsics.checkNotNullParameter(host, "host");
    this.host = host;
  }

  @NotNull
  public final Host getHost() {
    return this.host;
  }

  public boolean equals(Object other) {

    if (this == other) return true;
    if (!(other instanceof HostContainer)) {
      return false;
    }
    HostContainer otherContainer = (HostContainer)other;
    // As in the header item, true == false is evaluated first and gives false, so the XOR returns
    // the areEqual result as it is.
    return Intrinsics.areEqual(this.host, otherContainer.host) ^ true == false;
  }

  public int hashCode() {
    return this.host.hashCode();
  }

  @NotNull
  public String toString() {
    return "HostContainer(host=" + this.host + ')';
  }
}
