/*
 * Base activity that gives screens shared behaviour. Back presses pop the fragment back stack
 * before finishing, key events go first to an overridable hotkey hook, and the toolbar Home item
 * finishes the activity with a cancelled result. On start it posts a StartEvent; on stop it may
 * post a TimeoutEvent and send an "action_send_connections" broadcast. onCreate must run before
 * anything reads insensitiveKeyValueRepository, which supplies the timeout and hotkey settings.
 * Two helpers build the shared scrolling toolbar layout.
 */
package com.server.auditor.ssh.client

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import dialogs.MaterialDialogBuilder
import events.StartEvent
import events.TimeoutEvent
import insets.InsetsHelper
import utils.EventBus

abstract class SshBaseFragmentActivity : TransparentStatusBarActivity() {

    /**
     * Assigned in onCreate from the TermiusStorage singleton; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var insensitiveKeyValueRepository: InsensitiveKeyValueRepository

    /**
     * Each press pops one back-stack entry, so with two fragments stacked it takes three presses
     * to finish the activity.
     */
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * When onHotkeyEvent returns true, the event is consumed and neither the default dispatch nor
     * the focused view sees it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (onHotkeyEvent(event)) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        insensitiveKeyValueRepository = TermiusStorage.getInstance().insensitiveKeyValueRepository
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // A caller that started this activity for a result gets RESULT_CANCELED whenever the
            // user leaves through Home.
            setResult(Activity.RESULT_CANCELED)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        postStartEvent()
    }

    override fun onStop() {
        super.onStop()
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val isInteractive: Boolean = powerManager.isInteractive

        // The timeout and broadcast are sent when isAppInForeground returns true or the screen is
        // interactive. They are skipped only when the screen is off and a process named after this
        // package is at foreground importance.
        if (isAppInForeground(this) || isInteractive) {
            postTimeoutEvent()
            sendBroadcast(Intent("action_send_connections"))
        }
    }

    /**
     * By default no keys are handled; subclasses return true for the keys they act on.
     */
    protected open fun onHotkeyEvent(event: KeyEvent): Boolean {
        return false
    }

    /**
     * Inflates the layout resource into content_frame of the shared toolbar container, makes the
     * root white on phones and applies window insets to the content frame.
     */
    protected open fun inflateToolbarContent(layoutResId: Int) {
        setContentView(R.layout.toolbar_scroll_activity_container)
        val contentFrame = findViewById<View>(R.id.content_frame) as ViewGroup
        View.inflate(this, layoutResId, contentFrame)
        findViewById<View>(R.id.rootContentView)?.also { rootView ->
            if (!resources.getBoolean(R.bool.isTablet)) setRootBackgroundWhite(rootView)
        }
        applyContentInsets(findViewById(R.id.rootContentView), contentFrame)
    }

    /**
     * Works like inflateToolbarContent but adds a view that is already built instead of inflating
     * a resource.
     */
    protected open fun setToolbarContent(contentView: View) {
        setContentView(R.layout.toolbar_scroll_activity_container)
        val contentFrame = findViewById<View>(R.id.content_frame) as ViewGroup
        contentFrame.addView(contentView)
        findViewById<View>(R.id.rootContentView)?.also { rootView ->
            if (!resources.getBoolean(R.bool.isTablet)) setRootBackgroundWhite(rootView)
        }
        applyContentInsets(findViewById(R.id.rootContentView), contentFrame)
    }

    // Only phones get the white root background
    private fun setRootBackgroundWhite(rootView: View) {
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.palette_white))
    }

    protected fun applyContentInsets(parentView: View, contentView: ViewGroup) {
        InsetsHelper.applyInsets(parentView, contentView)
    }

    open fun postTimeoutEvent() {
        // The stored value is seconds held as text and is converted to milliseconds: "30" gives
        // 30000L, and the "-1" default gives -1000L. A non-numeric value makes toInt throw
        // NumberFormatException.
        val timeoutAfterPause = (insensitiveKeyValueRepository.getString("timeClosing", "-1") as String).toInt()
        EventBus.getDefault().post(TimeoutEvent(timeoutAfterPause * 1000L))
    }

    open fun postStartEvent() {
        EventBus.getDefault().post(StartEvent())
    }

    fun showHotkeysHint() {
        val dialogBuilder = MaterialDialogBuilder(this)
        dialogBuilder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        val dialogView = LayoutInflater.from(this).inflate(R.layout.hotkeys_hint_dialog, null, false)
        dialogBuilder.setView(dialogView)

        val keyPrefix = getString(R.string.settings_key_hotkeys_settings)
        val defaultValue = getString(R.string.settings_hotkeys_default_value)
        val value = getString(R.string.settings_hotkeys_use_ctrl_shift)
        val hotKeysSettings = insensitiveKeyValueRepository.getString(keyPrefix, defaultValue)

        // A null setting, or any value other than the Ctrl+Shift option, falls back to "CTRL".
        val hotKeysMetaKey =
            if (hotKeysSettings != null && hotKeysSettings == value) {
                "CTRL+SHIFT"
            } else {
                "CTRL"
            }

        // All thirteen meta labels show the same prefix; the ?. calls skip any id that is absent
        // from the layout.
        dialogView.findViewById<TextView>(R.id.hotkey_meta_1)?.text = hotKeysMetaKey
        dialogView.findViewById<TextView>(R.id.hotkey_meta_2)?.text = hotKeysMetaKey
        dialogView.findViewById<TextView>(R.id.hotkey_meta_3)?.text = hotKeysMetaKey
        dialogView.findViewById<TextView>(R.id.hotkey_meta_4)?.text = hotKeysMetaKey
        dialogView.findViewById<TextView>(R.id.hotkey_meta_5)?.text = hotKeysMetaKey
        dialogView.findViewById<TextView>(R.id.hotkey_meta_6)?.text = hotKeysMetaKey
        dialogView.findViewById<TextView>(R.id.hotkey_meta_7)?.text = hotKeysMetaKey
        dialogView.findViewById<TextView>(R.id.hotkey_meta_8)?.text = hotKeysMetaKey
        dialogView.findViewById<TextView>(R.id.hotkey_meta_9)?.text = hotKeysMetaKey
        dialogView.findViewById<TextView>(R.id.hotkey_meta_10)?.text = hotKeysMetaKey
        dialogView.findViewById<TextView>(R.id.hotkey_meta_11)?.text = hotKeysMetaKey
        dialogView.findViewById<TextView>(R.id.hotkey_meta_12)?.text = hotKeysMetaKey
        dialogView.findViewById<TextView>(R.id.hotkey_meta_13)?.text = hotKeysMetaKey

        val dialog: Dialog = dialogBuilder.create()
        dialog.show()

        // The listener is attached after show(). Any key press dismisses the dialog, and key
        // releases are passed on.
        dialogView.setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                dialog.dismiss()
                true
            } else {
                false
            }
        }
    }

    companion object {
        /**
         * Returns true when the process list is null or when no process of this package is at
         * IMPORTANCE_FOREGROUND. It returns false as soon as such a process is found.
         */
        fun isAppInForeground(activity: Activity): Boolean {
            val activityManager: ActivityManager =
                activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val appProcesses: List<RunningAppProcessInfo> =
                activityManager.runningAppProcesses ?: return true
            val packageName: String = activity.packageName
            for (appProcess in appProcesses) {
                if (appProcess.importance ==
                    RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName == packageName
                ) {
                    return false
                }
            }
            return true
        }
    }
}
