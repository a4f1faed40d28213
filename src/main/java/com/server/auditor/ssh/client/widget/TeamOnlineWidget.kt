package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.server.auditor.ssh.client.R

/** Shows how many members of the team are online now, beside a list header. */
class TeamOnlineWidget(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    data class OnlineItem(val name: String, val avatarUrl: String?, val userId: Long, val isOnline: Boolean)

    private val items = mutableListOf<OnlineItem>()

    fun setItems(onlineItems: List<OnlineItem>) {
        items.clear()
        items.addAll(onlineItems)
        text = context.getString(R.string.team_members_online, items.count { it.isOnline })
    }
}
