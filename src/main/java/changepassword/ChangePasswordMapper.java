package changepassword;

/** Maps stored records to what a password change re-encrypts, along the given options. */
public final class ChangePasswordMapper {
    private final ChangePasswordOptions options;

    public ChangePasswordMapper(ChangePasswordOptions options) {
        this.options = options;
    }
}
