/*
 * Abstract base for list rows that stores an integer kind, fixed at construction and read through
 * getKind. The public constructor ignores its marker argument and only forwards the kind.
 */
package app.ui.listitems;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ListItemContainer {

    private final int kind;

    public static final ContainerMarker DEFAULT = new ContainerMarker(null);

    private ListItemContainer(int kind) {
        this.kind = kind;
    }

    public ListItemContainer(int kind, DefaultConstructorMarker marker) {
        this(kind);
    }

    public final int getKind() {
        return kind;
    }

    public final static class ContainerMarker {
        private ContainerMarker() {}

        public ContainerMarker(DefaultConstructorMarker marker) {
            this();
        }
    }
}
