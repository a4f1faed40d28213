/*
 * Wraps a fixed fragment as a no-argument function that returns that same fragment on every call,
 * letting the pop-up act as its own view-model store owner.
 */
package confirmaccess;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FragmentProvider extends Lambda<Fragment> implements Function0<Fragment> {

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return fragment;
    }
}
