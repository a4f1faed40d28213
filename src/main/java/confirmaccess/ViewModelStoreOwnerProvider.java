/*
 * Turns a function's result into a ViewModelStoreOwner by casting it, so invoke throws
 * ClassCastException if the wrapped function returns anything else.
 */
package confirmaccess;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreOwnerProvider extends Lambda<ViewModelStoreOwner> implements Function0<ViewModelStoreOwner> {

    public ViewModelStoreOwnerProvider(Function0 function0) {
        super(0);
        this.owner = function0;
    }

    final Function0 owner;

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) owner.invoke();
    }
}
