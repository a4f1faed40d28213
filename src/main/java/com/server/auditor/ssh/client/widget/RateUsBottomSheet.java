/*
 * Shows a bottom sheet asking the user to rate the app and reports button presses and closing to a
 * callback. The sheet's texts come from an optional in-app message. The constructor sets up a
 * lazily created InAppMessageRouterViewModel that is taken from the host activity's store, so the
 * sheet shares the activity's instance. Once the view exists, onViewCreated sets the texts, wires
 * the buttons and watches the view model's customer-survey messages. It dismisses the sheet when
 * its own message drops out of that list. The view binding exists only between onCreateView and
 * onDestroyView, and every helper that reads it must run in that window.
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
import android.widget.TextView;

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

import app.viewbinding.RateUsBottomSheetBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class RateUsBottomSheet extends BottomSheetDialogFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * The option buttons pass 1, 2 or 3 to onOptionSelected, and the secondary buttons pass 4 or 5
     * to onSecondaryOptionSelected; each call also hands over the sheet itself. onClosed follows
     * both the close button and a dialog cancel.
     */
    public interface RateUsCallback {
        void onOptionSelected(int i, com.server.auditor.ssh.client.widget.RateUsBottomSheet rateUsBottomSheet);

        void onSecondaryOptionSelected(int i, com.server.auditor.ssh.client.widget.RateUsBottomSheet rateUsBottomSheet);

        void onClosed();
    }

    /**
     * May be null; the sheet then shows the default strings and never dismisses itself because of
     * the survey list.
     */
    private final InAppMessage inAppMessage;
    private final RateUsCallback callback;

    /**
     * Set in onCreateView and cleared in onDestroyView; read it only through getBinding, which
     * throws while it is null.
     */
    private RateUsBottomSheetBinding binding;

    /**
     * Resolved on the first getValue in getViewModel, which needs the fragment attached, because
     * the store, extras and factory providers all call requireActivity.
     */
    private final Lazy viewModel;

    public RateUsBottomSheet(InAppMessage inAppMessage, RateUsCallback callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.inAppMessage = inAppMessage;
        this.callback = callback;
        // Using the activity's store instead of this fragment's means the sheet reads the same
        // view model instance as the activity. The null first argument makes the extras provider
        // fall back to the activity's default creation extras.
        final Lazy viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(InAppMessageRouterViewModel.class), new RateUsViewModelStoreProvider(this),
                new RateUsCreationExtrasProvider(null, this),
                new RateUsViewModelFactoryProvider(this));
        viewModel = viewModelLazy;
    }

    /**
     * Each field falls back to its default on its own. For example, a message with a null title
     * and a set subtitle shows the default title and the message's subtitle.
     */
    private final void bindMessageText() {
        String title;
        String subtitle;

        TextView titleView = getBinding().titleText;
        InAppMessage inAppMessage = this.inAppMessage;
        if (inAppMessage == null || (title = inAppMessage.getTitle()) == null) {
            title = getString(R.string.rate_us_bottom_dialog_title);
        }
        titleView.setText(title);

        TextView subtitleView = getBinding().subtitleText;
        InAppMessage message = this.inAppMessage;
        if (message == null || (subtitle = message.getSubtitle()) == null) {
            subtitle = getString(R.string.rate_us_bottom_dialog_subtitle);
        }
        subtitleView.setText(subtitle);
    }

    private final void bindClickListeners() {
        getBinding().closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RateUsBottomSheet.onCloseClick(RateUsBottomSheet.this, view);
            }
        });
        // These numbers are exactly the values the callback receives, so renumbering a button
        // changes what callers see.
        getBinding().optionOneButton.setOnClickListener(createOptionListener(1));
        getBinding().optionTwoButton.setOnClickListener(createOptionListener(2));
        getBinding().optionThreeButton.setOnClickListener(createOptionListener(3));
        getBinding().secondaryOptionOneButton.setOnClickListener(createSecondaryOptionListener(4));
        getBinding().secondaryOptionTwoButton.setOnClickListener(createSecondaryOptionListener(5));
    }

    /**
     * dismiss does not go through onCancel, so onClosed fires once here rather than twice.
     */
    private static final void onCloseClick(RateUsBottomSheet rateUsBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(rateUsBottomSheet, "this$0");
        rateUsBottomSheet.dismiss();
        rateUsBottomSheet.callback.onClosed();
    }

    private final void observeSurveyMessages() {
        final Function1<List<InAppMessage>, Unit> onSurveyMessages = new Function1<List<InAppMessage>, Unit>() {
            @Override
            public Unit invoke(List<InAppMessage> list) {
                // Without a message of its own the sheet has nothing to match, so it stays open
                // whatever the list holds.
                if (RateUsBottomSheet.this.inAppMessage == null) {
                    return Unit.INSTANCE;
                }
                List<InAppMessage> cesInAppMessages = list;
                Intrinsics.checkNotNullExpressionValue(cesInAppMessages, "cesInAppMessages");
                final com.server.auditor.ssh.client.widget.RateUsBottomSheet rateUsBottomSheet = RateUsBottomSheet.this;

                boolean stillAvailable;
                Iterable iterable = cesInAppMessages;
                boolean isCollection = iterable instanceof java.util.Collection;
                // Count the pending messages that match the one this sheet shows
                int count = 0;
                // For an empty collection the loop is skipped and count stays 0.
                if (!isCollection || !((java.util.Collection) iterable).isEmpty()) {
                    Iterator it = iterable.iterator();

                    while (it.hasNext()) {
                        Object element = it.next();
                        InAppMessage message = (InAppMessage) element;
                        if (!(message.getId() == rateUsBottomSheet.inAppMessage.getId() ? true : false)) {
                            continue;
                        }
                        count++;
                        // Count goes negative only after Integer.MAX_VALUE matches; that case
                        // throws instead of being read as no match.
                        if (count < 0) {
                            CollectionsKt.throwCountOverflow();
                        }
                    }
                }

                // Example: a list holding ids 3 and 7, with a sheet for id 7, gives count 1 and
                // the sheet stays. A list holding only id 3, or an empty list, gives 0 and the
                // sheet is dismissed.
                stillAvailable = count <= 0 ? false : true;
                if (stillAvailable) {
                    return Unit.INSTANCE;
                }
                RateUsBottomSheet.this.dismiss();
                return Unit.INSTANCE;
            }
        };
        // Observation is tied to the view lifecycle owner rather than the fragment, which matches
        // the lifetime of the binding the sheet depends on.
        getViewModel().getCustomerSurveyInAppMessages().observe(getViewLifecycleOwner(), obj -> invokeObserver(onSurveyMessages, obj));
    }

    /**
     * Passes each observed value straight to the function; the value is treated as a list of
     * messages inside invoke.
     */
    private static final void invokeObserver(Function1 onChanged, Object obj) {
        Intrinsics.checkNotNullParameter(onChanged, "$tmp0");
        onChanged.invoke(obj);
    }

    private static final void onOptionClick(RateUsBottomSheet rateUsBottomSheet, int i, View view) {
        Intrinsics.checkNotNullParameter(rateUsBottomSheet, "this$0");
        rateUsBottomSheet.callback.onOptionSelected(i, rateUsBottomSheet);
    }

    private static final void onSecondaryOptionClick(RateUsBottomSheet rateUsBottomSheet, int i, View view) {
        Intrinsics.checkNotNullParameter(rateUsBottomSheet, "this$0");
        rateUsBottomSheet.callback.onSecondaryOptionSelected(i, rateUsBottomSheet);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        super.onCancel(dialogInterface);
        this.callback.onClosed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialogOS = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(dialogOS, "super.onCreateDialog(savedInstanceState)");
        // Only a BottomSheetDialog has a behavior to adjust; any other dialog is returned
        // unchanged.
        BottomSheetDialog bottomSheetDialog = dialogOS instanceof BottomSheetDialog ? (BottomSheetDialog) dialogOS : null;
        if (bottomSheetDialog != null) {
            // Starting in the expanded state shows the whole sheet at once instead of a collapsed
            // peek.
            bottomSheetDialog.getBehavior().setSkipCollapsed(false);
            bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        return dialogOS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The view returned by super is ignored. The binding's root, inflated without a parent,
        // becomes the sheet's content.
        super.onCreateView(inflater, container, savedInstanceState);
        binding = RateUsBottomSheetBinding.inflate(getLayoutInflater());

        ConstraintLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clearing the binding drops the view references once the view is gone; any later
        // getBinding call throws.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        Configuration configuration = requireActivity().getResources().getConfiguration();
        // Both values are pixels: the dimension resource is read in pixels and the screen width is
        // converted from dp, so the two can be compared.
        int maxWidthDimen = (int) requireActivity().getResources().getDimension(R.dimen.max_width_view_tablet_land);
        int screenWidthDp = ScreenWidthUtils.dpToPx(configuration.screenWidthDp);

        // Example: a limit of 1200 px and a converted landscape width of 1800 px gives a window
        // 1200 px wide at full height.
        boolean isTabletLandscape =
                configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && screenWidthDp > maxWidthDimen;

        // Cap the sheet width on wide landscape screens
        if (isTabletLandscape) {
            // Done in onResume, when the dialog exists; requireDialog throws if there is none.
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
        // observeSurveyMessages may dismiss the sheet straight away. The text and listener setup
        // only need the binding, which onCreateView has set by now.
        bindMessageText();
        bindClickListeners();
        observeSurveyMessages();
    }

    /**
     * Throws IllegalStateException outside the view's lifetime rather than returning null.
     */
    private RateUsBottomSheetBinding getBinding() {
        RateUsBottomSheetBinding binding = this.binding;
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    /**
     * Each listener captures its own number, so the buttons share one code path and differ only in
     * i.
     */
    private final View.OnClickListener createOptionListener(final int i) {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RateUsBottomSheet.onOptionClick(RateUsBottomSheet.this, i, view);
            }
        };
    }

    private final View.OnClickListener createSecondaryOptionListener(final int i) {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RateUsBottomSheet.onSecondaryOptionClick(RateUsBottomSheet.this, i, view);
            }
        };
    }

    /**
     * The first call creates or fetches the activity-scoped view model through the providers given
     * in the constructor.
     */
    private final InAppMessageRouterViewModel getViewModel() {
        return (InAppMessageRouterViewModel) viewModel.getValue();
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
