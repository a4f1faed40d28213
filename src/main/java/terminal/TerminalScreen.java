/*
 * Collects a session's output as plain text. write() adds new bytes to those held back from the
 * last call, decodes only whole UTF-8 characters and hands the string to append(), which edits one
 * text buffer. An escape sequence cut off at the end of a chunk, or a final carriage return, waits
 * in carry and is handled with the next chunk. The pending bytes, carry and text are guarded by
 * the object's lock, and each write or colour-scheme change posts every listener to the main
 * looper.
 */
package terminal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

import e2.SettingsStore;

/**
 * The text a terminal session shows: bytes from the other end are decoded as UTF-8, carriage
 * returns, backspaces and bells are applied, and escape sequences (colours, cursor moves, titles)
 * are dropped. Listeners are told on the main thread.
 */
public final class TerminalScreen extends OutputStream {
    /**
     * After each append the buffer is cut from the front to its last 200,000 characters.
     */
    private static final int MAX_CHARS = 200_000;

    private final StringBuilder text = new StringBuilder();
    /**
     * Trailing bytes of a UTF-8 character not yet complete, kept for the next write.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SettingsStore colorScheme;
    /**
     * Unfinished escape sequence or final carriage return from the last chunk, put in front of the
     * next one.
     */
    private String carry = "";

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public SettingsStore getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(SettingsStore colorScheme) {
        this.colorScheme = colorScheme;
        notifyListeners();
    }

    public synchronized String getText() {
        return text.toString();
    }

    @Override
    public void write(int b) {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) {
        // Listeners are posted after the lock is released.
        synchronized (this) {
            pending.write(bytes, offset, length);
            byte[] all = pending.toByteArray();
            int complete = completeUtf8Length(all);
            pending.reset();
            pending.write(all, complete, all.length - complete);
            append(new String(all, 0, complete, StandardCharsets.UTF_8));
        }
        notifyListeners();
    }

    private void notifyListeners() {
        for (Runnable listener : listeners) mainHandler.post(listener);
    }

    /** Bytes up to the last whole UTF-8 character; a split one waits for the next write. */
    private static int completeUtf8Length(byte[] bytes) {
        int i = bytes.length;
        int back = 0;
        // Example: a chunk ending E2 82, two bytes of a three-byte character, steps back past 82
        // to the lead E2, which needs two followers but has one, so both bytes wait.
        while (i > 0 && back < 3 && (bytes[i - 1] & 0xC0) == 0x80) {
            i--;
            back++;
        }
        if (i == 0) return bytes.length;
        int lead = bytes[i - 1] & 0xFF;
        int needed = lead >= 0xF0 ? 3 : lead >= 0xE0 ? 2 : lead >= 0xC0 ? 1 : 0;
        return needed > back ? i - 1 : bytes.length;
    }

    private int lineStart() {
        return text.lastIndexOf("\n") + 1;
    }

    private void append(String chunk) {
        chunk = carry + chunk;
        carry = "";
        int i = 0;
        while (i < chunk.length()) {
            char c = chunk.charAt(i);
            if (c == 0x1B) {
                int end = skipEscape(chunk, i + 1);
                if (end > chunk.length()) {
                    carry = chunk.substring(i);
                    break;
                }
                i = end;
                continue;
            }
            if (c == '\r') {
                // Only the next character shows whether this is a CRLF.
                if (i + 1 == chunk.length()) {
                    carry = "\r";
                    break;
                }
                boolean newline = i + 1 < chunk.length() && chunk.charAt(i + 1) == '\n';
                // A lone carriage return clears the current line so later text overwrites it;
                // before a newline it does nothing.
                if (!newline) text.setLength(lineStart());
            } else if (c == '\b') {
                // Never deletes past the start of the current line.
                if (text.length() > lineStart()) text.setLength(text.length() - 1);
            } else if (c == '\n' || c == '\t' || c >= 0x20) {
                text.append(c);
            }
            i++;
        }
        if (text.length() > MAX_CHARS) text.delete(0, text.length() - MAX_CHARS);
    }

    /** Index just past the sequence; past the end of s when the sequence is not yet complete. */
    private static int skipEscape(String s, int i) {
        if (i >= s.length()) return i + 1;
        char kind = s.charAt(i);
        if (kind == '[') {
            i++;
            while (i < s.length() && (s.charAt(i) < 0x40 || s.charAt(i) > 0x7E)) i++;
            return i + 1;
        }
        if (kind == ']') {
            while (i < s.length() && s.charAt(i) != 0x07 && !(s.charAt(i) == 0x1B)) i++;
            if (i < s.length() && s.charAt(i) == 0x1B) i++;
            return i + 1;
        }
        if (kind == '(' || kind == ')') return i + 2;
        return i + 1;
    }
}
