/*
 * Collects typed views of the premium_features_list layout: a title and subtitle, a RecyclerView
 * list, a discount label, a plans row with monthly and yearly buttons, and a try-now button. The
 * toolbar part is handed to PremiumFeaturesToolbarBinding.bind, so its inner toolbar id is checked
 * as part of this bind. All lookups finish before the constructor runs, and the first absent id
 * raises a NullPointerException naming it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the premium_features_list layout: the views the code looks up, by id.
 * The toolbar is an included layout with its own binding.
 */
public final class PremiumFeaturesListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The nested binding's root is the view found by toolbar_layout, which must be a FrameLayout
     * holding a toolbar id.
     */
    @NonNull
    public final PremiumFeaturesToolbarBinding toolbarLayout;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final RecyclerView featuresList;

    @NonNull
    public final TextView discountLabel;

    @NonNull
    public final LinearLayout subscriptionPlansLayout;

    @NonNull
    public final MaterialButton monthlyPriceButton;

    @NonNull
    public final MaterialButton yearlyPriceButton;

    @NonNull
    public final MaterialButton tryNowButton;

    /**
     * Assigns values that bind has already resolved; no lookup or check happens here.
     */
    private PremiumFeaturesListBinding(@NonNull LinearLayout rootView, @NonNull PremiumFeaturesToolbarBinding toolbarLayout, @NonNull TextView title, @NonNull TextView subtitle, @NonNull RecyclerView featuresList, @NonNull TextView discountLabel, @NonNull LinearLayout subscriptionPlansLayout, @NonNull MaterialButton monthlyPriceButton, @NonNull MaterialButton yearlyPriceButton, @NonNull MaterialButton tryNowButton) {
        this.rootView = rootView;
        this.toolbarLayout = toolbarLayout;
        this.title = title;
        this.subtitle = subtitle;
        this.featuresList = featuresList;
        this.discountLabel = discountLabel;
        this.subscriptionPlansLayout = subscriptionPlansLayout;
        this.monthlyPriceButton = monthlyPriceButton;
        this.yearlyPriceButton = yearlyPriceButton;
        this.tryNowButton = tryNowButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflating without a parent, so there are no parent layout params and no
     * attaching.
     */
    @NonNull
    public static PremiumFeaturesListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PremiumFeaturesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is handed to the inflater only for layout params. The root is attached by
        // hand when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.premium_features_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static PremiumFeaturesListBinding bind(@NonNull View rootView) {
        // The toolbar goes first and is checked in depth. If toolbar_layout exists but lacks its
        // toolbar child, the failure names toolbar before title is even looked up.
        PremiumFeaturesToolbarBinding toolbarLayout = PremiumFeaturesToolbarBinding.bind(required(rootView, R.id.toolbar_layout));
        TextView title = required(rootView, R.id.title);
        TextView subtitle = required(rootView, R.id.subtitle);
        RecyclerView featuresList = required(rootView, R.id.features_list);
        TextView discountLabel = required(rootView, R.id.discount_label);
        // monthly_price_button and yearly_price_button are looked up from the outer root, not from
        // this layout.
        LinearLayout subscriptionPlansLayout = required(rootView, R.id.subscription_plans_layout);
        MaterialButton monthlyPriceButton = required(rootView, R.id.monthly_price_button);
        MaterialButton yearlyPriceButton = required(rootView, R.id.yearly_price_button);
        MaterialButton tryNowButton = required(rootView, R.id.try_now_button);
        // The LinearLayout cast runs only after every lookup has succeeded, so a wrong root type
        // surfaces as ClassCastException with all views present.
        return new PremiumFeaturesListBinding((LinearLayout) rootView, toolbarLayout, title, subtitle, featuresList, discountLabel, subscriptionPlansLayout, monthlyPriceButton, yearlyPriceButton, tryNowButton);
    }

    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
