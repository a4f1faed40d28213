/*
 * Common contract for each step view of the connection dialog, typed by the event it renders.
 * Every method except bindListeners and showStep defaults to doing nothing.
 */
package app.connectionflow;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface ConnectionFlowView<T extends NewConnectionFlowDialog.ConnectionDialogEvent> {

    void bindListeners();

    void showStep(@NonNull T step);

    default void enableInput() {
    }

    default void disableInput() {
    }

    default void withInputField(@NonNull Function1<? super TextInputEditText, Unit> callback) {
    }

    default void setEditButtonVisible(boolean isVisible) {
    }

    /**
     * The default drops the callback without running it. Views that must run it override this.
     */
    default void invokeCallback(@NonNull Function0<Unit> callback) {
    }

}
