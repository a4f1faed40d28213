package com.valmenex.termius.libtermius.wrappers;

import java.util.ArrayList;
import java.util.List;

/** The log lines of one connection attempt, shown by the connection flow's logs step. */
public final class ConnectionLogger {
    private final List<String> lines = new ArrayList<>();

    public synchronized void log(String line) {
        lines.add(line);
    }

    public synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }
}
