package changepassword;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** What a password change uses: the current and the new password and the two-factor code. */
public final class ChangePasswordOptions {
    private final String currentPassword;
    private final String newPassword;
    private final String twoFactorCode;

    public ChangePasswordOptions(String currentPassword, String newPassword, String twoFactorCode) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.twoFactorCode = twoFactorCode;
    }

    /** Each of the three low bits of mask leaves its value unset (null). */
    public ChangePasswordOptions(String currentPassword, String newPassword, String twoFactorCode, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : currentPassword, (mask & 2) != 0 ? null : newPassword, (mask & 4) != 0 ? null : twoFactorCode);
    }
}
