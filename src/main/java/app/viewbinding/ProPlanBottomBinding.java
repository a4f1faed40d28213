/*
 * Binds an already inflated pro plan panel, exposing the yearly and monthly buttons, the discount
 * label and the restore button. There is no inflate method; bind looks up each required child in
 * turn. It throws NullPointerException naming the first missing id, so a constructed binding
 * always holds all four views. The private constructor only stores what bind found.
 */
package app.viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of the pro plan part of the end-of-trial screen's bottom panel: buy yearly or monthly (the buttons show the prices), the saving, restore a purchase. */
public final class ProPlanBottomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button yearlyPrice;
    @NonNull
    public final Button monthlyPrice;
    @NonNull
    public final TextView discountLabel;
    @NonNull
    public final Button restoreButton;

    private ProPlanBottomBinding(@NonNull LinearLayout rootView, @NonNull Button yearlyPrice, @NonNull Button monthlyPrice, @NonNull TextView discountLabel, @NonNull Button restoreButton) {
        this.rootView = rootView;
        this.yearlyPrice = yearlyPrice;
        this.monthlyPrice = monthlyPrice;
        this.discountLabel = discountLabel;
        this.restoreButton = restoreButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in a fixed order, so when several ids are missing the message names the
     * earliest: with both price buttons absent, yearly_price is reported, not monthly_price.
     */
    @NonNull
    public static ProPlanBottomBinding bind(@NonNull View rootView) {
        // findChildViewById returns null when no view with this id exists under rootView; the
        // check below turns that into an immediate error instead of a null field.
        Button yearlyPrice = ViewBindings.findChildViewById(rootView, R.id.yearly_price);
        if (yearlyPrice == null) {
            // getResourceName turns the numeric id into its full resource name, so the message
            // shows a readable name instead of a number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.yearly_price));
        }
        Button monthlyPrice = ViewBindings.findChildViewById(rootView, R.id.monthly_price);
        if (monthlyPrice == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.monthly_price));
        }
        TextView discountLabel = ViewBindings.findChildViewById(rootView, R.id.discount_label);
        if (discountLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.discount_label));
        }
        Button restoreButton = ViewBindings.findChildViewById(rootView, R.id.restore_button);
        if (restoreButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.restore_button));
        }
        // The root is cast last, after all four children are found, so a missing child is reported
        // before a wrong root type.
        return new ProPlanBottomBinding((LinearLayout) rootView, yearlyPrice, monthlyPrice, discountLabel, restoreButton);
    }
}
