package app.connectionflow;

/** What a secret field shows once its text has been sent: one bullet per character. */
public final class PasswordMasker {
    private PasswordMasker() {
    }

    public static String mask(int length) {
        StringBuilder mask = new StringBuilder(length);
        for (int i = 0; i < length; i++) mask.append('\u2022');
        return mask.toString();
    }
}
