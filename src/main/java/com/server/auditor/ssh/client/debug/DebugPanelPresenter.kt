/*
 * Backs a debug panel. On first attach it reads the rooted, shared-data, enterprise SSO and hint
 * flags from storage and pushes each one to the view. Each public action starts a coroutine in
 * presenterScope. There it writes to TermiusStorage or its insensitive key-value repository, and
 * sometimes updates the view to match. The "was_data_shared" key is shared by the first-attach
 * read, removeWasSharedFlag and updateWasSharedFlag.
 */
package com.server.auditor.ssh.client.debug

import androidx.core.content.edit
import app.renvatix.model.SharingHelper
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import moxy.MvpPresenter
import moxy.presenterScope
import mvp.DebugPanelView
import nd.DeactivationStore
import kotlinx.coroutines.launch

class DebugPanelPresenter : MvpPresenter<DebugPanelView>() {
    private val storage = TermiusStorage.getInstance()
    private val preferences = storage.insensitiveKeyValueRepository

    /**
     * Wraps the same insensitive key-value repository that backs preferences, and holds the state
     * behind the hint switch.
     */
    private val hintState = DeactivationStore(TermiusStorage.getInstance().insensitiveKeyValueRepository)

    override fun onFirstViewAttach() {
        viewState.initViews()
        viewState.setRootedState(storage.isRooted)
        // A missing key reads as false, so a removed flag and an unset flag look the same here.
        viewState.setWasShared(preferences.getBoolean("was_data_shared", false))
        viewState.setLoggedEnterpriseSso(storage.isLoggedEnterpriseSso)
        viewState.setHintEnabled(hintState.isDeactivationShown())
    }

    // Appearance modes: 0 = light, 1 = dark, 2 = follow system
    fun selectDarkAppearance() {
        presenterScope.launch {
            storage.setAppearance(1)
        }
    }

    fun selectFollowSystemAppearance() {
        presenterScope.launch {
            storage.setAppearance(2)
        }
    }

    fun selectLightAppearance() {
        presenterScope.launch {
            storage.setAppearance(0)
        }
    }

    fun resetAddToSnippetsPresented() {
        presenterScope.launch {
            preferences.edit()
                .remove("was_add_to_snippets_hint_presented")
                .apply()
        }
    }

    fun setRooted() {
        presenterScope.launch {
            TermiusApplication.setRooted()
        }
    }

    fun showProgressDialog() {
        presenterScope.launch {
            viewState.showProgressDialog()
        }
    }

    fun showSnackbar() {
        presenterScope.launch {
            viewState.showSnackbar()
        }
    }

    fun startConnectionFlowProgress() {
        presenterScope.launch {
            viewState.startConnectionFlowProgress()
        }
    }

    fun setTrialPromoShowed(showed: Boolean) {
        presenterScope.launch {
            // Returns early when the stored state already matches, for example showed=true while
            // isDeactivationShown() is already true.
            if (showed == hintState.isDeactivationShown()) {
                return@launch
            }

            // showed=true maps to clearDeactivation and showed=false maps to reset.
            if (showed) {
                hintState.clearDeactivation()
            } else {
                hintState.reset()
            }
        }
    }

    fun unshareEverything() {
        presenterScope.launch {
            SharingHelper().unshareEverything()
        }
    }

    fun removeWasSharedFlag() {
        presenterScope.launch {
            preferences.edit {
                remove("was_data_shared")
            }

            // Tells the view after the key is removed, so the switch shows off.
            viewState.setWasShared(false)
        }
    }

    fun updateWasLoggedEnterpriseSso(value: Boolean) {
        presenterScope.launch {
            // Writes and notifies the view only on a real change.
            if (value != storage.isLoggedEnterpriseSso) {
                storage.isLoggedEnterpriseSso = value
                viewState.setLoggedEnterpriseSso(value)
            }
        }
    }

    fun updateWasSharedFlag(value: Boolean) {
        presenterScope.launch {
            // A true value is always stored. A false value is stored only if the key already
            // exists, so value=false with no key writes nothing, and later reads still give false.
            if (value || preferences.contains("was_data_shared")) {
                preferences.edit {
                    putBoolean("was_data_shared", value)
                }
            }
        }
    }
}
