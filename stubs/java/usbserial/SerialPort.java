package usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

/**
 * Stand-in for the USB-serial driver library, which cannot be had here (a USB serial adapter is a
 * device). It is a plain port over the device's first interface: bytes go out and come in through
 * its bulk endpoints; the line settings are kept but no adapter chip is programmed with them.
 */
public final class SerialPort {
    private static final int TIMEOUT_MILLIS = 200;

    private final UsbDeviceConnection connection;
    private final UsbInterface usbInterface;
    private UsbEndpoint in;
    private UsbEndpoint out;
    private volatile boolean open;
    private volatile SerialReadCallback readCallback;
    private int baudRate = 9600;
    private int dataBits = 8;
    private int parity;
    private int stopBits = 1;
    private int flowControl;

    private SerialPort(UsbDeviceConnection connection, UsbInterface usbInterface) {
        this.connection = connection;
        this.usbInterface = usbInterface;
    }

    /** Null when the device cannot be opened (no permission) or has no interface. */
    public static SerialPort create(UsbDevice device, UsbDeviceConnection connection) {
        if (connection == null || device.getInterfaceCount() == 0) return null;
        return new SerialPort(connection, device.getInterface(0));
    }

    public boolean open() {
        if (!connection.claimInterface(usbInterface, true)) return false;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) in = endpoint;
            else out = endpoint;
        }
        open = in != null && out != null;
        if (open) {
            Thread reader = new Thread(this::read, "serial-read");
            reader.setDaemon(true);
            reader.start();
        }
        return open;
    }

    private void read() {
        byte[] buffer = new byte[in.getMaxPacketSize()];
        while (open) {
            int count = connection.bulkTransfer(in, buffer, buffer.length, TIMEOUT_MILLIS);
            SerialReadCallback callback = readCallback;
            if (count > 0 && callback != null) {
                byte[] data = new byte[count];
                System.arraycopy(buffer, 0, data, 0, count);
                callback.onReceivedData(data);
            }
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
        connection.releaseInterface(usbInterface);
        connection.close();
    }

    public void write(byte[] bytes) {
        if (open) connection.bulkTransfer(out, bytes, bytes.length, TIMEOUT_MILLIS);
    }

    public void setReadCallback(SerialReadCallback readCallback) {
        this.readCallback = readCallback;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public void setFlowControl(int flowControl) {
        this.flowControl = flowControl;
    }
}
