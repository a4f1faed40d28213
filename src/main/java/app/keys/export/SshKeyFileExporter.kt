/*
 * Writes an SSH key's public key text to a content URI, doing the file I/O on the injected
 * dispatcher and reporting the result through the callback on the main thread. Each call builds
 * its own main-thread scope with a supervisor job. It opens the URI in write mode through the
 * content resolver, then writes, flushes and closes. An IOException goes to the error logger and
 * becomes onError.
 */
package app.keys.export

import android.content.ContentResolver
import android.net.Uri
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import io.sentry.instrumentation.file.SentryFileWriter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.ErrorLogger
import java.io.IOException

class SshKeyFileExporter(private val ioDispatcher: CoroutineDispatcher,
                         private val contentResolver: ContentResolver,
                         private val exceptionLogger: ErrorLogger) {

    interface ExportCallback {
        fun onSuccess()
        fun onError()
    }

    fun exportToFile(keyToExport: SshKeyDBModel, uri: Uri, callback: ExportCallback) {
        val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        coroutineScope.launch {
            // Held outside the I/O block so that the finally clause can still close the writer if
            // the write throws partway through.
            var writer: SentryFileWriter? = null
            try {
                withContext(ioDispatcher) {
                    // A null descriptor skips the whole block, and control still reaches
                    // onSuccess.
                    contentResolver.openFileDescriptor(uri, "w")?.use { fileDescriptor ->
                        val fileWriter = SentryFileWriter(fileDescriptor.fileDescriptor)
                        writer = fileWriter
                        fileWriter.write(keyToExport.publicKey)
                        writer?.flush()
                        writer?.close()
                        // Clearing the reference after a normal close keeps the finally clause
                        // from closing the writer a second time.
                        writer = null
                    }
                }
                callback.onSuccess()
            } catch (e: IOException) {
                exceptionLogger.report(e)
                callback.onError()
            } finally {
                try {
                    writer?.close()
                } catch (e: IOException) {
                    exceptionLogger.report(e)

                }
            }
        }
    }

}
