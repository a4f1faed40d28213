/*
 * Holds typed references to the 13 views of the thanks_for_subscribing_layout layout, which has a
 * ConstraintLayout root. Either inflate overload creates the tree and hands it to bind. bind looks
 * up each ID in order and builds the object only when all are present; otherwise it throws with
 * the first missing ID. The one-argument inflate serves callers with no parent and never attaches
 * the view.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the thanks_for_subscribing_layout layout,
 * holds references to all required views.
 */
public final class ThanksForSubscribingBinding {
    /**
     * The layout's root, the view passed to bind, cast to ConstraintLayout and returned by
     * getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Held as a plain View, so any view class with the ID bottom_divider satisfies the lookup.
     */
    @NonNull
    public final View bottomDivider;

    /**
     * Bound from the ID bottom_guide, not bottom_guideline; search the layout by that ID when
     * changing it.
     */
    @NonNull
    public final Guideline bottomGuideline;

    @NonNull
    public final ConstraintLayout bottomPanel;

    /**
     * Four SimpleDraweeView fields come from Fresco. The binding only finds them, so nothing here
     * sets their images.
     */
    @NonNull
    public final SimpleDraweeView cloudImageLarge;

    @NonNull
    public final SimpleDraweeView cloudImageSmall;

    /**
     * A Lottie LottieAnimationView; the binding neither starts nor configures the animation.
     */
    @NonNull
    public final LottieAnimationView confettiAnimation;

    @NonNull
    public final MaterialButton doneButton;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final SimpleDraweeView phoneImage;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final SimpleDraweeView successImage;

    /**
     * Looked up by R.id.title. If several views under the root carry that ID, the search yields
     * only the first one it meets.
     */
    @NonNull
    public final TextView title;

    @NonNull
    public final Guideline topGuide;

    /**
     * Private; bind calls it only after all 13 lookups succeed, and it copies the views into final
     * fields without checks.
     */
    private ThanksForSubscribingBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomDivider, @NonNull Guideline bottomGuideline, @NonNull ConstraintLayout bottomPanel, @NonNull SimpleDraweeView cloudImageLarge, @NonNull SimpleDraweeView cloudImageSmall, @NonNull LottieAnimationView confettiAnimation, @NonNull MaterialButton doneButton, @NonNull Guideline endGuide, @NonNull SimpleDraweeView phoneImage, @NonNull Guideline startGuide, @NonNull SimpleDraweeView successImage, @NonNull TextView title, @NonNull Guideline topGuide) {
        this.rootView = rootView;
        this.bottomDivider = bottomDivider;
        this.bottomGuideline = bottomGuideline;
        this.bottomPanel = bottomPanel;
        this.cloudImageLarge = cloudImageLarge;
        this.cloudImageSmall = cloudImageSmall;
        this.confettiAnimation = confettiAnimation;
        this.doneButton = doneButton;
        this.endGuide = endGuide;
        this.phoneImage = phoneImage;
        this.startGuide = startGuide;
        this.successImage = successImage;
        this.title = title;
        this.topGuide = topGuide;
    }

    @NonNull
    public static ThanksForSubscribingBinding bind(@NonNull View rootView) {
        // id is set before each search so that, on failure, it names the missing view. Example: if
        // done_button is missing, id stays at R.id.done_button, six views have been found, and the
        // six after it are never searched.
        int id;
        id = R.id.bottom_divider;
        View bottomDivider = ViewBindings.findChildViewById(rootView, R.id.bottom_divider);
        if (bottomDivider != null) {
            id = R.id.bottom_guide;
            Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, R.id.bottom_guide);
            if (bottomGuideline != null) {
                id = R.id.bottom_panel;
                ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, R.id.bottom_panel);
                if (bottomPanel != null) {
                    id = R.id.cloud_image_large;
                    SimpleDraweeView cloudImageLarge = ViewBindings.findChildViewById(rootView, R.id.cloud_image_large);
                    if (cloudImageLarge != null) {
                        id = R.id.cloud_image_small;
                        SimpleDraweeView cloudImageSmall = ViewBindings.findChildViewById(rootView, R.id.cloud_image_small);
                        if (cloudImageSmall != null) {
                            id = R.id.confetti_animation;
                            LottieAnimationView confettiAnimation = ViewBindings.findChildViewById(rootView, R.id.confetti_animation);
                            if (confettiAnimation != null) {
                                id = R.id.done_button;
                                MaterialButton doneButton = ViewBindings.findChildViewById(rootView, R.id.done_button);
                                if (doneButton != null) {
                                    id = R.id.end_guide;
                                    Guideline endGuide = ViewBindings.findChildViewById(rootView, R.id.end_guide);
                                    if (endGuide != null) {
                                        id = R.id.phone_image;
                                        SimpleDraweeView phoneImage = ViewBindings.findChildViewById(rootView, R.id.phone_image);
                                        if (phoneImage != null) {
                                            id = R.id.start_guide;
                                            Guideline startGuide = ViewBindings.findChildViewById(rootView, R.id.start_guide);
                                            if (startGuide != null) {
                                                id = R.id.success_image;
                                                SimpleDraweeView successImage = ViewBindings.findChildViewById(rootView, R.id.success_image);
                                                if (successImage != null) {
                                                    id = R.id.title;
                                                    TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
                                                    if (title != null) {
                                                        id = R.id.top_guide;
                                                        Guideline topGuide = ViewBindings.findChildViewById(rootView, R.id.top_guide);
                                                        if (topGuide != null) {
                                                            // The only success path. A root that is not a
                                                            // ConstraintLayout throws ClassCastException here
                                                            // rather than the missing-view error.
                                                            return new ThanksForSubscribingBinding((ConstraintLayout) rootView, bottomDivider, bottomGuideline, bottomPanel, cloudImageLarge, cloudImageSmall, confettiAnimation, doneButton, endGuide, phoneImage, startGuide, successImage, title, topGuide);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, which a caller must catch to handle a layout that lacks
        // a required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ThanksForSubscribingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Always inflated unattached so that the call returns the layout's own root; root, when
        // present, only provides layout params.
        View view = inflater.inflate(R.layout.thanks_for_subscribing_layout, root, false);
        if (attachToRoot) {
            // When attachToRoot is true, root must be non-null. The view is added before bind, so
            // a failing bind leaves it attached.
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * Convenience overload, the same as inflate(inflater, null, false). With no parent, the
     * inflater has no root to derive layout params from, and nothing is attached.
     */
    @NonNull
    public static ThanksForSubscribingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout stored at construction.
        return rootView;
    }
}
