/*
 * Holds one boolean flag, fixed at construction.
 */
package confirmaccess;

public class FlagHolder {
    public final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
