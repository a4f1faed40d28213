package shortcuts

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A key or divider row of the shortcut editor's key list. */
class KeyViewHolder(view: View) : RecyclerView.ViewHolder(view)
