/*
 * Shows a sync warning bottom sheet with a title, a dismiss button and a button that opens the
 * purchase-plan screen through the navigation router activity. The sheet holds a toolbar menu
 * item. Each time the sheet is dismissed, it sets that item's icon to the red attention drawable
 * at full opacity. A sheet without a menu item, as built by the no-argument constructor, closes
 * itself as soon as its view is created.
 */
package com.server.auditor.ssh.client.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity;

import app.viewbinding.SyncWarningBinding;

import confirmaccess.PlanOverviewArgs;

import analytics.AnalyticsEvents;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SyncWarningBottomSheet extends BottomSheetDialogFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Shown as the title text; null only with the no-argument constructor.
     */
    private final String title;
    private final MenuItem menuItem;

    private SyncWarningBinding binding;

    /**
     * Leaves title and menuItem null, which makes onViewCreated dismiss the sheet at once.
     */
    public SyncWarningBottomSheet() {
        super();
        this.title = null;
        this.menuItem = null;
    }

    public SyncWarningBottomSheet(String title, MenuItem menuItem) {
        super();
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        this.title = title;
        this.menuItem = menuItem;
    }

    private void bindViews() {
        getBinding().titleText.setText(title);

        getBinding().dismissButton.setOnClickListener(v -> SyncWarningBottomSheet.this.dismiss());

        // openPurchasePlans calls requireActivity, so it runs before dismiss is requested.
        getBinding().openPlansButton.setOnClickListener(v -> {
            openPurchasePlans();
            SyncWarningBottomSheet.this.dismiss();
        });
    }

    private void openPurchasePlans() {
        // The router activity receives the action string and the plan-overview arguments; the
        // source is passed as the enum constant's name.
        final Intent intent = new Intent(requireActivity(), NavigationRouterActivity.class);
        Bundle args = new PlanOverviewArgs.Builder(AnalyticsEvents.ChoosePlanSource.ENABLE_SYNC_WARNING.name())
                .build()
                .toBundle();
        Intrinsics.checkNotNullExpressionValue(args, "Builder(Avo.ChoosePlanSo\u2026)\n            .toBundle()");
        intent.setAction("purchasePlanOverviewFlow");
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Does nothing without a menu item. Otherwise it replaces the icon first, so the alpha, from 0
     * for transparent to 255 for opaque, applies to the new drawable.
     */
    private void setMenuIconAlpha(int alpha) {
        if (menuItem == null) {
            return;
        }
        menuItem.setIcon(R.drawable.ic_unsynced_attention_red);
        Drawable icon = menuItem.getIcon();
        if (icon != null) {
            icon.setAlpha(alpha);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing the container lets the root take layout parameters from it, while false keeps
        // the root unattached.
        binding = SyncWarningBinding.inflate(getLayoutInflater(), container, false);
        ConstraintLayout layout = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(layout, "binding.root");
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Here the binding is cleared after super, unlike the survey sheets; it stays null until
        // the next onCreateView.
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        // onDismiss runs whether the sheet closes by a button, a cancel or a direct dismiss, so
        // the icon reset happens on each close path.
        setMenuIconAlpha(255);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Without a menu item the sheet closes before any view is bound, so bindViews never sees a
        // null item.
        if (menuItem == null) {
            dismiss();
            return;
        }
        bindViews();
    }

    /**
     * Throws IllegalStateException when called outside the view's lifetime.
     */
    private SyncWarningBinding getBinding() {
        SyncWarningBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    /**
     * Holds no members; the public constructor ignores its marker argument and delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
