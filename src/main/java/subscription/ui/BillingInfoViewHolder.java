/*
 * Shared base for the plan-list view holders. It gives subclasses two formatters that map a pay
 * period or a price type to a localized string, using the item view's context. Matching compares
 * against the singleton instances, and an unmatched value ends in an exception rather than a
 * fallback string.
 */
package subscription.ui;

import android.content.Context;
import android.view.View;

import com.server.auditor.ssh.client.R;

import app.ui.holders.BaseViewHolder;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import plans.PayPeriodType;
import plans.PricePerType;
import plans.SubscriptionItem;

/**
 * Base class for the view holders of the plan list
 */
public abstract class BillingInfoViewHolder<T extends SubscriptionItem> extends BaseViewHolder<T> {

    public BillingInfoViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Format pay period type to string object
     *
     * @param payPeriodType type of pay period
     */
    public final String formatPayPeriod(PayPeriodType payPeriodType) {
        // The context comes from the bound item view, so the strings are resolved against that
        // view's resources.
        Context context = itemView.getContext();

        if (Intrinsics.areEqual(payPeriodType, PayPeriodType.BilledAnnually.INSTANCE)) {
            return context.getString(R.string.end_of_trial_when_billed_annually);
        } else if (Intrinsics.areEqual(payPeriodType, PayPeriodType.PaidAnnually.INSTANCE)) {
            return context.getString(R.string.end_of_trial_when_paid_annually);
        }
        // Reached for any value other than the two annual singletons, null included, since
        // areEqual with null is false.
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Format price per type to string object
     *
     * @param pricePerType type of price
     */
    public final String formatPricePerType(PricePerType pricePerType) {
        Context context = itemView.getContext();

        if (Intrinsics.areEqual(pricePerType, PricePerType.Yearly.INSTANCE)) {
            return context.getString(R.string.termius_per_year_text);
        } else if (Intrinsics.areEqual(pricePerType, PricePerType.Monthly.INSTANCE)) {
            return context.getString(R.string.termius_per_month_text);
        } else if (Intrinsics.areEqual(pricePerType, PricePerType.Seat.INSTANCE)) {
            return context.getString(R.string.termius_per_seat_text);
        }
        // Same rule as formatPayPeriod: only Yearly, Monthly and Seat are formatted, and anything
        // else, null included, throws.
        throw new NoWhenBranchMatchedException();
    }
}
