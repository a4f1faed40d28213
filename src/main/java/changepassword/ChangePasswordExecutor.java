package changepassword;

/** Carries out a password change with the given mapper. */
public final class ChangePasswordExecutor {
    private final ChangePasswordMapper mapper;
    private final boolean debug;

    public ChangePasswordExecutor(ChangePasswordMapper mapper, boolean debug) {
        this.mapper = mapper;
        this.debug = debug;
    }
}
