package usbserial;

/** Told each time bytes arrive from the serial line. */
public interface SerialReadCallback {
    void onReceivedData(byte[] data);
}
