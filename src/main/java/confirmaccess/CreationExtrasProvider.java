/*
 * Supplies creation extras for a view model when asked. It returns the producer's extras when a
 * producer exists and gives non-null extras. Otherwise it returns the store owner's default
 * extras, and failing that the empty set.
 */
package confirmaccess;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {

    public CreationExtrasProvider(Function0 function0, Lazy lazy) {
        super(0);
        this.extrasProducer = function0;
        this.owner = lazy;
    }

    final Function0 extrasProducer;
    final Lazy owner;

    @Override
    public final CreationExtras invoke() {
        Function0 function0 = this.extrasProducer;
        CreationExtras producedExtras;
        if (function0 != null && (producedExtras = (CreationExtras) function0.invoke()) != null) {
            return producedExtras;
        } else {
            // Reading the lazy here creates the owner on first use; an owner that does not offer a
            // default factory yields no extras, so CreationExtras.Empty is returned.
            ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) owner.getValue();
            HasDefaultViewModelProviderFactory factoryOwner = storeOwner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) storeOwner : null;
            CreationExtras defaultViewModelCreationExtras = factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : null;
            return defaultViewModelCreationExtras == null ? CreationExtras.Empty.INSTANCE : defaultViewModelCreationExtras;
        }
    }
}
