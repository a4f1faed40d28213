/*
 * Creates the confirm-access view model with both the application and the in-app message, which
 * the default Android factory cannot pass. create looks up, by reflection, a public constructor
 * taking exactly (Application, InAppMessage) and invokes it with the stored values.
 */
package confirmaccess;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.navigation.InAppMessage;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmAccessViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    private final Application application;
    private final InAppMessage inAppMessage;

    public ConfirmAccessViewModelFactory(Application application, InAppMessage inAppMessage) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(inAppMessage, "inAppMessage");
        this.application = application;
        this.inAppMessage = inAppMessage;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            // A model class without such a public constructor fails here with
            // NoSuchMethodException, which rethrow passes on unchanged; if the constructor itself
            // throws, the error surfaces as InvocationTargetException.
            Object viewModel = modelClass.getConstructor(new Class[]{Application.class, InAppMessage.class}).newInstance(new Object[]{this.application, this.inAppMessage});
            Intrinsics.checkNotNullExpressionValue(viewModel, "modelClass.getConstructo\u2026pplication, inAppMessage)");
            return (T) viewModel;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any reflection exception unchanged, checked ones included.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
