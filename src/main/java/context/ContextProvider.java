package context;

import android.content.Context;

/** Hands out the application context to parts that are built without one. */
public final class ContextProvider {
    private final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
