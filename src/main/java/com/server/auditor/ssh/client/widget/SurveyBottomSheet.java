/*
 * Shows a customer-survey bottom sheet with primary, secondary and dismiss buttons and forwards
 * each press or a cancel to a callback. Like the rating sheet, its constructor lazily binds an
 * InAppMessageRouterViewModel taken from the host activity, so it shares that activity's instance.
 * onViewCreated wires the buttons and observes the customer-survey message list, closing the sheet
 * once its own message is no longer in it. The binding is valid only between onCreateView and
 * onDestroyView.
 */
package com.server.auditor.ssh.client.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentViewModelLazyKt;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.InAppMessage;
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel;

import kotlin.Lazy;
import kotlin.Unit;

import util.ScreenWidthUtils;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

import app.viewbinding.SurveyBottomSheetBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SurveyBottomSheet extends BottomSheetDialogFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * onPrimaryAction follows the primary button, onSecondaryAction follows both the secondary and
     * the dismiss buttons, and onCancelled follows a dialog cancel. Each action call passes the
     * sheet itself.
     */
    public interface SurveyCallback {
        void onPrimaryAction(com.server.auditor.ssh.client.widget.SurveyBottomSheet surveyBottomSheet);

        void onSecondaryAction(com.server.auditor.ssh.client.widget.SurveyBottomSheet surveyBottomSheet);

        void onCancelled();
    }

    /**
     * May be null; the sheet then never dismisses itself because of the survey list.
     */
    private final InAppMessage inAppMessage;
    private final SurveyCallback callback;

    /**
     * Set in onCreateView and cleared in onDestroyView; read through getBinding.
     */
    private SurveyBottomSheetBinding binding;

    private final Lazy viewModel;

    public SurveyBottomSheet(InAppMessage inAppMessage, SurveyCallback callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.inAppMessage = inAppMessage;
        this.callback = callback;
        // The store, extras and factory all come from the activity, so the view model is the
        // activity's instance; the null producer selects the activity's default extras.
        final Lazy viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(InAppMessageRouterViewModel.class), new SurveyViewModelStoreProvider(this),
                new SurveyCreationExtrasProvider(null, this),
                new SurveyViewModelFactoryProvider(this));
        viewModel = viewModelLazy;
    }

    private final void bindClickListeners() {
        // The handlers only notify the callback and never call dismiss themselves.
        getBinding().primaryButton.setOnClickListener(v -> onPrimaryClick(this, v));
        getBinding().secondaryButton.setOnClickListener(v -> onSecondaryClick(this, v));
        getBinding().dismissButton.setOnClickListener(v -> onSurveyDismissClick(this, v));
    }

    private static final void onPrimaryClick(com.server.auditor.ssh.client.widget.SurveyBottomSheet surveyBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(surveyBottomSheet, "this$0");
        surveyBottomSheet.callback.onPrimaryAction(surveyBottomSheet);
    }

    private static final void onSecondaryClick(com.server.auditor.ssh.client.widget.SurveyBottomSheet surveyBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(surveyBottomSheet, "this$0");
        surveyBottomSheet.callback.onSecondaryAction(surveyBottomSheet);
    }

    /**
     * Sends onSecondaryAction with this sheet, the same call the secondary button makes.
     */
    private static final void onSurveyDismissClick(com.server.auditor.ssh.client.widget.SurveyBottomSheet surveyBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(surveyBottomSheet, "this$0");
        surveyBottomSheet.callback.onSecondaryAction(surveyBottomSheet);
    }

    private final void observeSurveyMessages() {
        final Function1<List<InAppMessage>, Unit> onSurveyMessages = new Function1<List<InAppMessage>, Unit>() {
            @Override
            public Unit invoke(List<InAppMessage> list) {
                // Starts true and is cleared only when no entry in the list has this sheet's id.
                boolean inAppMessageStillAvailable = true;
                // With no message to match, the sheet keeps showing whatever the list holds.
                if (SurveyBottomSheet.this.inAppMessage == null) {
                    return Unit.INSTANCE;
                }

                List<InAppMessage> cesInAppMessages = list;

                Intrinsics.checkNotNullExpressionValue(cesInAppMessages, "cesInAppMessages");

                Iterable iterable = cesInAppMessages;

                // Count the pending messages that match the one this sheet shows
                int count = 0;
                // An empty collection skips the loop and leaves count at 0, which leads to
                // dismissal.
                if ((!(iterable instanceof java.util.Collection)) || !((java.util.Collection) iterable).isEmpty()) {
                    Iterator it = iterable.iterator();

                    while (it.hasNext()) {
                        Object element = it.next();

                        InAppMessage message = (InAppMessage) element;
                        if (message.getId() != SurveyBottomSheet.this.inAppMessage.getId() ? false : true) {
                            count++;
                            // Count goes negative only after Integer.MAX_VALUE matches; that case
                            // throws.
                            if (count < 0) {
                                CollectionsKt.throwCountOverflow();
                            }
                        }
                    }
                }

                // Example: ids 2 and 5 in the list and a sheet for id 5 give count 1, so the sheet
                // stays; a list holding only id 2 gives 0, so it is dismissed.
                inAppMessageStillAvailable = count <= 0 ? false : inAppMessageStillAvailable;
                if (!inAppMessageStillAvailable) {
                    SurveyBottomSheet.this.dismiss();
                }
                return Unit.INSTANCE;
            }
        };
        // Bound to the view lifecycle owner, so observation follows the same lifetime as the
        // binding.
        getViewModel().getCustomerSurveyInAppMessages().observe(getViewLifecycleOwner(), obj -> invokeObserver(onSurveyMessages, obj));
    }

    private static final void invokeObserver(Function1 onChanged, Object obj) {
        Intrinsics.checkNotNullParameter(onChanged, "$tmp0");
        onChanged.invoke(obj);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        super.onCancel(dialogInterface);
        this.callback.onCancelled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialogOS = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(dialogOS, "super.onCreateDialog(savedInstanceState)");
        // Only a BottomSheetDialog has a behavior to set; other dialogs are returned unchanged.
        BottomSheetDialog bottomSheetDialog = dialogOS instanceof BottomSheetDialog ? (BottomSheetDialog) dialogOS : null;
        if (bottomSheetDialog != null) {
            // Opening expanded shows the full sheet at once instead of a collapsed peek.
            bottomSheetDialog.getBehavior().setSkipCollapsed(false);
            bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        return dialogOS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The view from super is ignored; the parentless binding root becomes the content.
        super.onCreateView(inflater, container, savedInstanceState);
        binding = SurveyBottomSheetBinding.inflate(getLayoutInflater());

        ConstraintLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        // Dropping the binding before super lets later getBinding calls fail with
        // IllegalStateException instead of touching a destroyed view.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        Configuration configuration = requireActivity().getResources().getConfiguration();
        // Both sides are pixels: the resource is read in pixels and the screen width is converted
        // from dp.
        int maxWidthDimen = (int) requireActivity().getResources().getDimension(R.dimen.max_width_view_tablet_land);
        int screenWidthDp = ScreenWidthUtils.dpToPx(configuration.screenWidthDp);

        // Example: a limit of 1200 px and a converted landscape width of 1800 px gives a window
        // 1200 px wide at full height.
        boolean isTabletLandscape =
                configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && screenWidthDp > maxWidthDimen;

        // Cap the sheet width on wide landscape screens
        if (isTabletLandscape) {
            // In onResume the dialog exists; requireDialog throws if it does not.
            Window window = requireDialog().getWindow();
            if (window != null) {
                window.setLayout(maxWidthDimen, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The listeners need the binding, which onCreateView has set; the observer may dismiss the
        // sheet at once.
        bindClickListeners();
        observeSurveyMessages();
    }

    /**
     * Throws IllegalStateException outside the view's lifetime instead of returning null.
     */
    private SurveyBottomSheetBinding getBinding() {
        SurveyBottomSheetBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    /**
     * The first call creates or fetches the activity-scoped view model through the constructor's
     * providers.
     */
    private final InAppMessageRouterViewModel getViewModel() {
        return (InAppMessageRouterViewModel) viewModel.getValue();
    }

    /**
     * Holds no members; the public constructor ignores its marker argument.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
