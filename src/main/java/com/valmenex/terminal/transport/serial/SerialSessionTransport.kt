/*
 * Bridges a USB serial device to a terminal session. connect opens the device through UsbManager,
 * builds a SerialPort, then opens it and applies any given line settings on one dedicated I/O
 * thread before reporting connected and metadata. Bytes from the session go to the port on that
 * thread, and bytes the port reports through the read callback are copied to the stream set by
 * setOutputStream and flushed. A receiver registered at construction calls disconnect when this
 * device is detached. disconnect closes the port and stream, and dispose then cancels the scope
 * and shuts the I/O thread.
 */
package com.valmenex.terminal.transport.serial

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import usbserial.SerialPort
import usbserial.SerialReadCallback
import com.valmenex.terminal.transport.common.base.SessionTransportInterface
import com.valmenex.termius.libtermius.wrappers.ConnectionLogger
import com.server.auditor.ssh.client.app.TermiusApplication
import session.OsType
import session.TerminalSessionType
import session.TransportType
import java.io.OutputStream
import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SerialSessionTransport(
    private val usbDevice: UsbDevice,
    private val baudRate: Int?,
    private val dataBits: Int?,
    private val parity: Int?,
    private val stopBits: Int?,
    private val flowControl: Int?,
) : SessionTransportInterface(TransportType.Serial) {
    /**
     * Sink for bytes read from the port; while it is null, incoming data is dropped.
     */
    private var outputStream: OutputStream? = null

    // All port and stream I/O runs on this single dedicated thread.
    private val ioDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * SupervisorJob keeps one failed launch from cancelling the other coroutines in the scope.
     */
    private val job: CompletableJob = SupervisorJob()
    /**
     * Coroutines start on Main and switch to ioDispatcher only for port and stream work.
     */
    private val scope: CoroutineScope = CoroutineScope(job + Dispatchers.Main)

    private val logger = ConnectionLogger()

    // Disconnects when this transport's USB device is unplugged.
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (UsbManager.ACTION_USB_DEVICE_DETACHED == intent.action) {
                // Detach broadcasts for other USB devices are ignored by comparing against this
                // transport's device.
                if (usbDevice == intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)) {
                    disconnect()
                }
            }
        }
    }
    private val usbManager: UsbManager = TermiusApplication.getAppContext()
        .getSystemService(Context.USB_SERVICE) as UsbManager
    private var port: SerialPort? = null
    /**
     * Each chunk the port delivers is handed to handleRead.
     */
    private val readCallback = SerialReadCallback { data -> handleRead(data) }

    init {
        // Stays registered until disconnect unregisters it.
        TermiusApplication.getAppContext().registerReceiver(
            usbReceiver,
            IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED),
        )
    }

    override fun disconnect() {
        port?.close()
        outputStream?.close()
        outputStream = null

        TermiusApplication.getAppContext().unregisterReceiver(usbReceiver)

        notifyOnDisconnected()
    }

    override fun dispose() {
        // After this the I/O thread is closed, so this instance cannot be connected again.
        scope.cancel()
        ioDispatcher.close()
        port = null
    }

    override fun getHistoryCommands(): List<String> {
        return ArrayList()
    }

    override fun getLogger(): ConnectionLogger {
        return logger
    }

    override fun getOSType(): OsType {
        return OsType.Unknown
    }

    override fun isConnected(): Boolean {
        // A null port, before connect completes or after dispose, counts as not connected.
        return port?.isOpen ?: false
    }

    override fun onTerminalSessionTypeUpdate(sessionType: TerminalSessionType) {
    }

    override fun resizeImpl(columns: Int, rows: Int, pixelWidth: Int, pixelHeight: Int): Boolean {
        // Returns false without touching the port, so size changes are not sent over the serial
        // line.
        return false
    }

    override fun setOutputStream(outputStream: OutputStream) {
        this.outputStream = outputStream
    }

    override fun write(bytes: ByteArray) {
        // Runs on the single I/O thread, so writes are serialized with reads and setup; bytes are
        // dropped if the port is still null.
        scope.launch {
            withContext(ioDispatcher) {
                port?.write(bytes)
            }
        }
    }

    private fun handleRead(data: ByteArray) {
        scope.launch {
            withContext(ioDispatcher) {
                outputStream?.write(data)
                outputStream?.flush()
            }
        }
    }

    override fun connect() {
        scope.launch {
            port = withContext(ioDispatcher) {
                // The connection from openDevice is passed straight into SerialPort.create.
                SerialPort.create(
                    usbDevice,
                    usbManager.openDevice(usbDevice),
                )
            }

            withContext(ioDispatcher) {
                port?.apply {
                    open()

                    // Each setting is applied only when non-null; a null leaves the port's current
                    // value.
                    baudRate?.let(::setBaudRate)
                    dataBits?.let(::setDataBits)
                    parity?.let(::setParity)
                    stopBits?.let(::setStopBits)
                    flowControl?.let(::setFlowControl)

                    // The read callback is set after the line settings, so incoming data is
                    // delivered only once they are applied.
                    setReadCallback(readCallback)
                }
            }

            // Runs back on Main once the I/O block returns, so listeners are notified on the main
            // thread.
            notifyOnConnected()
            notifyOnMetadata()
        }
    }
}
