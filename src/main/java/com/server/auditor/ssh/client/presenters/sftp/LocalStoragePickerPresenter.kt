/*
 * Lets the user pick a local storage location as a host: the default local host, a directory from
 * the document picker, or a recently used directory. An interactor backed by the app's key-value
 * repository and the IO dispatcher stores chosen directory URIs. It reports the stored list back
 * through onLastDirectoriesReady, which replaces the cache that the recent-directory clicks index
 * into. Every selection is wrapped in a Host with LocalProperties and handed to the view.
 */
package com.server.auditor.ssh.client.presenters.sftp

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.properties.LocalProperties
import com.server.auditor.ssh.client.sftp.LocalHostInfo
import app.sftp.interactors.LocalStorageLastDirectoriesInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import storageviews.LocalStoragePickerView

class LocalStoragePickerPresenter : MvpPresenter<LocalStoragePickerView>(),
    LocalStorageLastDirectoriesInteractor.LastDirectoriesCallback {
    private val interactor : LocalStorageLastDirectoriesInteractor
    /**
     * Filled only by onLastDirectoriesReady; the first, second and third recent-entry clicks read
     * indexes 0, 1 and 2, so each needs that many cached entries.
     */
    private val lastDirectories : ArrayList<String> = ArrayList()

    // Last URI path segment, reduced to its part after the last "/" and then after the last ":"
    private fun getDirectoryName(path : String) = 
        Uri.parse(path).lastPathSegment?.split("/")?.last()?.split(":")?.last() ?: ""

    fun onDocumentFileChosen(documentFile: DocumentFile) {
        presenterScope.launch {
            val dir = documentFile.uri.toString()
            val name = getDirectoryName(dir)
            interactor.rememberLastDirectory(dir)
            val host = Host(dir, name, LocalProperties())
            viewState.selectHost(host)
        }
    }

    /**
     * The presenter passes itself as the callback, so stored directories come back through
     * onLastDirectoriesReady.
     */
    init {
        val catalog = AppStorage.getInstance().insensitiveKeyValueRepository
        interactor = LocalStorageLastDirectoriesInteractor(
            catalog,
            Dispatchers.IO,
            this
        )
    }

    /**
     * The view is set up first; the recent directories are shown once the interactor reports them.
     */
    override fun onFirstViewAttach() {
        viewState.initViews()
        presenterScope.launch {
            interactor.prepareAvailableLastDirectories()
        }
    }

    override fun onLastDirectoriesReady(items: List<String>) {
        presenterScope.launch {
            // Clearing first makes each report replace the cache rather than add to it.
            lastDirectories.clear()
            lastDirectories.addAll(items)
            // Labels are the directory name plus ":/", such as "Docs:/", while the full URIs stay
            // cached for the click handlers.
            viewState.showLastDirectories(lastDirectories.map { 
                getDirectoryName(it) + ":/"
            })
        }
    }

    fun onBackButtonClicked() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun onChooseDifferentDirectoryClicked() {
        presenterScope.launch {
            viewState.openDirectoryPicker()
        }
    }

    fun onDefaultLocalClicked() {
        presenterScope.launch {
            // Uses the LocalHostInfo host with a fixed display name and records nothing among the
            // recent directories.
            val host = Host(LocalHostInfo.getHost(), "Acme Local", LocalProperties())
                viewState.selectHost(host)
        }
    }

    fun onLastDirectoryClicked() {
        presenterScope.launch {
            // Unlike the second and third entries, this one is not passed to rememberLastDirectory
            // again.
            val dir = lastDirectories[0]
            val name = getDirectoryName(dir)
            val host = Host(dir, name, LocalProperties())
            viewState.selectHost(host)
        }
    }

    fun onSecondLastDirectoryClicked() {
        presenterScope.launch {
            val dir = lastDirectories[1]
            interactor.rememberLastDirectory(dir)
            val host = Host(dir, getDirectoryName(dir), LocalProperties())
            viewState.selectHost(host)
        }
    }

    fun onThirdLastDirectoryClicked() {
        presenterScope.launch {
            val dir = lastDirectories[2]
            interactor.rememberLastDirectory(dir)
            val host = Host(dir, getDirectoryName(dir), LocalProperties())
            viewState.selectHost(host)
        }
    }

    companion object;
}
