/*
 * Supplies the view-model store of the owner held in a lazy, which is resolved on the first call.
 * The store is read from the owner on every invoke. If the owner returns no store, the not-null
 * check fails at once instead of passing null on to the view-model lazy.
 */
package confirmaccess;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {

    public ViewModelStoreProvider(Lazy lazy) {
        super(0);
        this.owner = lazy;
    }

    final Lazy owner;

    @Override
    public final ViewModelStore invoke() {
        ViewModelStoreOwner viewModelStoreOwner = (ViewModelStoreOwner) owner.getValue();
        ViewModelStore viewModelStore = viewModelStoreOwner.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "owner.viewModelStore");
        return viewModelStore;
    }
}
