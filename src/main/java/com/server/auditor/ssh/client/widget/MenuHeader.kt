package com.server.auditor.ssh.client.widget

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.account.AccountStartScreen

/** A drawer header with the notification bell and its badge; the three headers share it. */
abstract class MenuHeader(context: Context, layoutResId: Int) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(layoutResId, this, true)
    }

    private val bell: View = findViewById(R.id.bell)
    private val bellBadge: TextView = findViewById(R.id.bell_badge)

    fun setOnBellClickListener(listener: OnClickListener) = bell.setOnClickListener(listener)

    fun showBell() {
        bell.visibility = View.VISIBLE
    }

    fun hideBell() {
        bell.visibility = View.GONE
        bellBadge.visibility = View.GONE
    }

    /** An empty text hides the badge. */
    fun setBellBadgeText(text: String) {
        bellBadge.text = text
        bellBadge.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    protected fun showAvatarUri(uri: Uri) {
        findViewById<ImageView>(R.id.avatar).setImageURI(uri)
        findViewById<TextView>(R.id.avatar_letter).text = ""
    }

    /** The avatar drawable at this index of the account screen's list, with the letter on it. */
    protected fun showAvatarPlaceholder(index: Int, letter: String) {
        findViewById<ImageView>(R.id.avatar).setImageResource(AccountStartScreen.getAvatarIds()[index])
        findViewById<TextView>(R.id.avatar_letter).text = letter
    }
}
