package util;

import com.server.auditor.ssh.client.app.AppStorage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Asks whether the connection history is synced with the account, and hands on the answer. */
public final class BooleanCallback {
    private BooleanCallback() {
    }

    public static void check(Function1<Boolean, Unit> callback) {
        callback.invoke(AppStorage.getInstance().isLoggedIn());
    }
}
