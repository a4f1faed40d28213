/*
 * Holds direct references to the avatar, avatar letter and name views of one online member row, so
 * callers skip repeated lookups. inflate creates the row against an optional parent and attaches
 * it only when asked. It then hands the root to the private constructor, which resolves each child
 * by id once.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.server.auditor.ssh.client.R;

/** Binding of the online_member_item layout: a team member's avatar and name. */
public final class OnlineMemberItemBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The avatar image and avatarLetter below are separate views in the same row, each found by
     * its own id.
     */
    @NonNull
    public final SimpleDraweeView avatar;

    @NonNull
    public final TextView avatarLetter;

    @NonNull
    public final TextView memberName;

    private OnlineMemberItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        avatar = rootView.findViewById(R.id.avatar);
        avatarLetter = rootView.findViewById(R.id.avatar_letter);
        memberName = rootView.findViewById(R.id.member_name);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * parent only supplies layout parameters, because the third inflate argument is false. The row
     * is added to parent just when attachToParent is true and parent is non-null, so a null parent
     * yields a detached row.
     */
    @NonNull
    public static OnlineMemberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.online_member_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The cast requires the layout's root element to be a LinearLayout; any other root throws
        // ClassCastException here.
        return new OnlineMemberItemBinding((LinearLayout) root);
    }
}
