package repository;

import kotlin.jvm.functions.Function0;

/** Tells the time and whether this is a debug build; both are read anew on each call. */
public final class ClockProvider {
    private final Function0<Boolean> debugFlag;
    private final Function0<Long> currentTime;

    public ClockProvider(Function0<Boolean> debugFlag, Function0<Long> currentTime) {
        this.debugFlag = debugFlag;
        this.currentTime = currentTime;
    }
}
