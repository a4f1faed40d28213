/*
 * Turns account data and outcome codes into user-facing text. It reads the username from an
 * ApiKey, giving an empty string when missing, and derives an uppercase initial from it. It maps a
 * nullable integer into a bucket index and looks up localized strings through the Context given at
 * construction. Apart from that Context, the methods keep no state and can be called in any order.
 */
package account.repository;

import android.content.Context;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AccountMessages {

    public static final Companion Companion = new Companion(null);
    /**
     * The only state; every message getter resolves its resource string through it.
     */
    private final Context context;

    public AccountMessages(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    // Falls back to the application context when bit 0 of the mask is set.
    public AccountMessages(Context context, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? TermiusApplication.getTermiusAppContext() : context);
    }

    /**
     * A null apiKey and a null username both give "", so callers never receive null.
     */
    public final String usernameOrEmpty(ApiKey apiKey) {
        String username;
        if (apiKey != null && (username = apiKey.getUsername()) != null) {
            return username;
        }
        return "";
    }

    public final String getUsernameInitial(ApiKey account) {
        String initial;
        String username = account != null ? account.getUsername() : null;
        if (username == null) {
            username = "";
        }
        // Whitespace-only names give "" rather than an initial made of a space; for example
        // "alice" becomes "ALICE" and yields "A".
        if (StringsKt.isBlank(username)) {
            initial = "";
        } else {
            // Locale.ROOT keeps the uppercase result independent of the device locale, such as
            // Turkish dotted and dotless i.
            String upperCaseName = username.toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperCaseName, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            initial = String.valueOf(StringsKt.first(upperCaseName));
        }
        return initial;
    }

    /**
     * The remainder is taken first, then its absolute value, so negative inputs land in
     * 0..bucketCount-1: with -7 and 3, -7 % 3 is -1, giving 1. A null value gives 0, and a
     * bucketCount of 0 throws ArithmeticException.
     */
    public final int bucketIndex(Integer value, int bucketCount) {
        return value != null ? Math.abs(value.intValue() % bucketCount) : 0;
    }

    public final String getEmailNotVerifiedMessage() {
        String message = this.context.getString(R.string.email_not_verified);
        Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.string.email_not_verified)");
        return message;
    }

    public final String getTwoAuthEnabledMessage() {
        String message = this.context.getString(R.string.two_auth_enabled);
        Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.string.two_auth_enabled)");
        return message;
    }

    public final String getTwoAuthDisabledMessage() {
        String message = this.context.getString(R.string.two_auth_disabled);
        Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.string.two_auth_disabled)");
        return message;
    }

    /**
     * The flag only selects passphrase or password wording; the two branches otherwise do the
     * same.
     */
    public final String getPasswordChangedMessage(boolean isPassphrase) {
        if (isPassphrase) {
            String message = this.context.getString(R.string.passphrase_changed_successfully);
            Intrinsics.checkNotNullExpressionValue(message, "{\n            context.ge…d_successfully)\n        }");
            return message;
        }
        String message = this.context.getString(R.string.password_changed_successfully);
        Intrinsics.checkNotNullExpressionValue(message, "{\n            context.ge…d_successfully)\n        }");
        return message;
    }

    public final String getEmailChangedMessage() {
        String message = this.context.getString(R.string.email_changed_successfully);
        Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…ail_changed_successfully)");
        return message;
    }

    /**
     * Exactly two codes are recognised: 611834 gives the disabled text and 611835 the enabled
     * text. Any other code returns "", so callers should treat an empty result as no message.
     */
    public final String getTwoFactorMessage(int code) {
        if (code == 611834) {
            String message = this.context.getString(R.string.two_factor_auth_disabled_successfully);
            Intrinsics.checkNotNullExpressionValue(message, "{\n                contex…ccessfully)\n            }");
            return message;
        } else if (code != 611835) {
            return "";
        } else {
            String message = this.context.getString(R.string.two_factor_auth_enabled_successfully);
            Intrinsics.checkNotNullExpressionValue(message, "{\n                contex…ccessfully)\n            }");
            return message;
        }
    }

    /**
     * Has no members; it exists only behind the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
