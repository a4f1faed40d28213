package transport;

import java.io.FileOutputStream;

/** Writes the first input of a local shell, before the user types. */
public interface ShellInitializer {
    void initialize(FileOutputStream out);
}
