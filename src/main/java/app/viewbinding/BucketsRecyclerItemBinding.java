/*
 * Holds typed references to the five views of the buckets_recycler_item layout, whose root is a
 * LinearLayout. inflate creates the view tree and passes it to bind. bind looks up each ID in turn
 * and either builds the object with every reference set or throws, naming the first ID it could
 * not find.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/**
 * Binding of the buckets_recycler_item layout,
 * holds references to all required views.
 */
public final class BucketsRecyclerItemBinding {
    /**
     * The same object bind was given, cast to LinearLayout and returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * This ID and checkerImage are camelCase in the layout while the other three are snake_case;
     * the field names look alike either way, so search the layout by the ID used in bind, not by
     * field name.
     */
    @NonNull
    public final RelativeLayout checkLayoutFlipAnimation;

    @NonNull
    public final ImageView checkerImage;

    @NonNull
    public final LinearLayout clickableLayout;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final ImageView iconImage;

    /**
     * Private; only bind calls it, after every lookup has returned a view.
     */
    private BucketsRecyclerItemBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout checkLayoutFlipAnimation, @NonNull ImageView checkerImage, @NonNull LinearLayout clickableLayout, @NonNull TextView headerText, @NonNull ImageView iconImage) {
        this.rootView = rootView;
        this.checkLayoutFlipAnimation = checkLayoutFlipAnimation;
        this.checkerImage = checkerImage;
        this.clickableLayout = clickableLayout;
        this.headerText = headerText;
        this.iconImage = iconImage;
    }

    @NonNull
    public static BucketsRecyclerItemBinding bind(@NonNull View rootView) {
        // Each step stores the ID before searching, so after a null result id names the missing
        // view and the remaining lookups are skipped. For example, a missing header_text leaves id
        // at R.id.header_text, and icon_image is never searched.
        int id;
        id = R.id.checkLayoutFlipAnimation;
        RelativeLayout checkLayoutFlipAnimation = ViewBindings.findChildViewById(rootView, R.id.checkLayoutFlipAnimation);
        if (checkLayoutFlipAnimation != null) {
            id = R.id.checkerImage;
            ImageView checkerImage = ViewBindings.findChildViewById(rootView, R.id.checkerImage);
            if (checkerImage != null) {
                id = R.id.clickable_layout;
                LinearLayout clickableLayout = ViewBindings.findChildViewById(rootView, R.id.clickable_layout);
                if (clickableLayout != null) {
                    id = R.id.header_text;
                    TextView headerText = ViewBindings.findChildViewById(rootView, R.id.header_text);
                    if (headerText != null) {
                        id = R.id.icon_image;
                        ImageView iconImage = ViewBindings.findChildViewById(rootView, R.id.icon_image);
                        if (iconImage != null) {
                            // A root that is not a LinearLayout throws ClassCastException here.
                            return new BucketsRecyclerItemBinding((LinearLayout) rootView, checkLayoutFlipAnimation, checkerImage, clickableLayout, headerText, iconImage);
                        }
                    }
                }
            }
        }
        // The numeric id is expanded to its resource name so the exception message identifies the
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static BucketsRecyclerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Always inflated unattached so that the inflated view itself comes back; it is added to
        // root by hand when requested, and root must then be non-null.
        View view = inflater.inflate(R.layout.buckets_recycler_item, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        // bind runs after any addView, so a lookup failure leaves the view already attached.
        return bind(view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
