package com.server.auditor.ssh.client.fragments.shortcuts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Shared by the shortcut editor and its host: set to true when a shortcut was saved. */
class CreateShortcutsViewModel : ViewModel() {
    val shortcutsCreate = MutableLiveData<Boolean>()
}
