package com.valmenex.terminal.transport.common.base;

import session.TransportType;

/** A transport that another module drives (the serial line); the same contract as its base. */
public abstract class SessionTransportInterface extends TerminalTransport {
    protected SessionTransportInterface(TransportType transportType) {
        super(transportType);
    }
}
