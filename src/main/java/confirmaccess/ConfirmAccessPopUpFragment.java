/*
 * Shows a bottom-sheet pop-up that the user cannot cancel, asking them to confirm access for the
 * team member named in an InAppMessage, and reports their choice through Listener. The view model
 * is built lazily in this fragment's own store by a factory that carries the message.
 * onViewCreated starts observing its UI state, and each state sets the progress view, the confirm
 * and remind-later buttons, the error text, and the member's name and avatar. Confirming goes
 * through the view model and ends when the confirm button reports completion. Snoozing and every
 * dismissal go straight to the listener. onCreateView must run before any method that reads the
 * binding.
 */
package confirmaccess;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.fragments.ConfirmAccessPopUpViewModel;
import com.server.auditor.ssh.client.fragments.ConfirmAccessPopUpViewModel.UiState;
import com.server.auditor.ssh.client.navigation.InAppMessage;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import util.ScreenWidthUtils;

import app.viewbinding.ConfirmAccessPopUpBinding;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlin.text.StringsKt;

public final class ConfirmAccessPopUpFragment extends BottomSheetDialogFragment {

    @SuppressWarnings("unused")
    public static final Companion Companion = new Companion(null);
    /**
     * Drawable ids for the nine fallback avatars; bindAvatar picks one by index, so the list size
     * is the modulus used there.
     */
    private final List<Integer> avatarColors;
    private final InAppMessage inAppMessage;
    /**
     * Receives onConfirmed, onSnoozed and onDismissed, each with the same inAppMessage.
     */
    private final Listener callback;
    /**
     * Set in onCreateView; each helper that reads it throws an uninitialized-property exception if
     * called before then.
     */
    private ConfirmAccessPopUpBinding binding;
    /**
     * Resolves the view model on the first getValue; until then no factory or store is touched.
     */
    private final Lazy viewModelLazy;

    public ConfirmAccessPopUpFragment(final InAppMessage inAppMessage, final Listener listener) {
        this.avatarColors = CollectionsKt.listOf(
          Integer.valueOf(R.drawable.ic_simple_avatar_1),
          Integer.valueOf(R.drawable.ic_simple_avatar_2),
          Integer.valueOf(R.drawable.ic_simple_avatar_3),
          Integer.valueOf(R.drawable.ic_simple_avatar_4),
          Integer.valueOf(R.drawable.ic_simple_avatar_5),
          Integer.valueOf(R.drawable.ic_simple_avatar_6),
          Integer.valueOf(R.drawable.ic_simple_avatar_7),
          Integer.valueOf(R.drawable.ic_simple_avatar_8),
          Integer.valueOf(R.drawable.ic_simple_avatar_9));
        Intrinsics.checkNotNullParameter(inAppMessage, "inAppMessage");
        Intrinsics.checkNotNullParameter(listener, "callback");
        this.inAppMessage = inAppMessage;
        this.callback = listener;

        // The factory is built only when the view model is first needed, because requireActivity
        // throws while the fragment is not attached to an activity.
        Function0<ViewModelProvider.Factory> viewModelFactoryProducer = new Function0<ViewModelProvider.Factory>() {
            @Override
            public final ViewModelProvider.Factory invoke() {
                Application application = ConfirmAccessPopUpFragment.this.requireActivity().getApplication();
                Intrinsics.checkNotNullExpressionValue(application, "requireActivity().application");
                InAppMessage inAppMessage = ConfirmAccessPopUpFragment.this.inAppMessage;
                return new ConfirmAccessViewModelFactory(application, inAppMessage);
            }
        };
        // The fragment supplies itself as the store owner, so the view model lives in this
        // fragment's store rather than the activity's.
        FragmentProvider producer = new FragmentProvider(this);
        Lazy viewModelStoreOwner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerProvider(producer));
        // No extras producer is given, so CreationExtrasProvider falls back to the fragment's
        // default creation extras.
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ConfirmAccessPopUpViewModel.class), new ViewModelStoreProvider(viewModelStoreOwner), new CreationExtrasProvider(null, viewModelStoreOwner), viewModelFactoryProducer);
    }

    /**
     * Fills the username and avatar from the data of a Success state.
     */
    private final void bindMemberData(ConfirmAccessPopUpData data) {
        ConfirmAccessPopUpBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        binding.memberUsername.setText(data.getTeamMemberUsername());
        // The int user id is widened to long and chooses the fallback avatar when there is no
        // avatar URI.
        bindAvatar(data.getAvatarUri(), data.getTeamMemberUsername(), data.getTeamMemberUserId());
    }

    /**
     * Observation is set up before the listeners, and both read the binding, so this runs from
     * onViewCreated, after onCreateView has set it.
     */
    private final void setUpViews() {
        observeUiState();
        setUpListeners();
    }

    /**
     * Hides and empties the error text; called for every handled state except Error and Warning,
     * which show a message.
     */
    private final void clearErrorMessage() {
        ConfirmAccessPopUpBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        binding.errorMessage.setVisibility(View.GONE);
        ConfirmAccessPopUpBinding textBinding = this.binding;
        if (textBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            textBinding = null;
        }
        textBinding.errorMessage.setText(null);
    }

    private final void setUpListeners() {
        ConfirmAccessPopUpBinding binding = this.binding;
        ConfirmAccessPopUpBinding completeBinding = null;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        // A click only starts confirmation in the view model; the pop-up stays open until the
        // confirm button reports completion.
        binding.confirmButton.setOnClickListener(view -> onConfirmClick(this, view));
        ConfirmAccessPopUpBinding remindLaterBinding = this.binding;
        if (remindLaterBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            remindLaterBinding = null;
        }
        remindLaterBinding.remindLaterButton.setOnClickListener(view -> onRemindLaterClick(this, view));
        ConfirmAccessPopUpBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            completeBinding = currentBinding;
        }
        // Runs when the confirm button reports completion: the listener gets onConfirmed first,
        // then dismiss() leads to onDismiss, which also sends onDismissed.
        final class CompleteListener extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                onComplete();
                return Unit.INSTANCE;
            }

            public final void onComplete() {
                ConfirmAccessPopUpFragment.this.callback.onConfirmed(ConfirmAccessPopUpFragment.this.inAppMessage);
                ConfirmAccessPopUpFragment.this.dismiss();
            }

            CompleteListener() {
                super(0);
            }
        }
        completeBinding.confirmButton.setOnCompleteListener(new CompleteListener());
    }

    /**
     * Static target of the confirm click lambda; the outcome arrives later through the observed UI
     * state.
     */
    private static final void onConfirmClick(ConfirmAccessPopUpFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.getViewModel().confirmAccessToTeamMember();
    }

    /**
     * Records the snooze in the view model, tells the listener, then dismisses, after which
     * onDismiss also reports onDismissed.
     */
    private static final void onRemindLaterClick(ConfirmAccessPopUpFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.getViewModel().sendNotificationSnoozedEvent();
        fragment.callback.onSnoozed(fragment.inAppMessage);
        fragment.dismiss();
    }

    /**
     * Used by both the Error and Warning states; clearErrorMessage undoes it.
     */
    private final void showErrorMessage(String message) {
        ConfirmAccessPopUpBinding binding = this.binding;
        ConfirmAccessPopUpBinding visibilityBinding = null;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        binding.errorMessage.setText(message);
        ConfirmAccessPopUpBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            visibilityBinding = currentBinding;
        }
        visibilityBinding.errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Adapts the Kotlin function to a LiveData observer by passing each emitted value straight
     * through.
     */
    private static final void invokeObserver(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    /**
     * With a URI, loads the image and hides the initials; without one, shows the first letter of
     * the uppercased string over a colored fallback drawable.
     */
    private final void bindAvatar(Uri avatarUri, String initialsSourceString, long colorSelector) {
        if (avatarUri != null) {
            ConfirmAccessPopUpBinding binding = this.binding;
            ConfirmAccessPopUpBinding initialsBinding = null;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding = null;
            }
            binding.avatar.setImageURI(avatarUri, getContext());

            ConfirmAccessPopUpBinding currentBinding = this.binding;
            if (currentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                initialsBinding = currentBinding;
            }
            initialsBinding.avatarInitials.setVisibility(View.GONE);
        } else {
            ConfirmAccessPopUpBinding avatarBinding = null;
            ConfirmAccessPopUpBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding = null;
            }
            TextView initialsView = binding.avatarInitials;
            // Locale.ROOT keeps the uppercasing independent of the device language;
            // StringsKt.first throws on an empty string, so the username must not be empty here.
            String upperCase = initialsSourceString.toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
            initialsView.setText(String.valueOf(StringsKt.first(upperCase)));
            ConfirmAccessPopUpBinding initialsBinding = this.binding;
            if (initialsBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                initialsBinding = null;
            }
            initialsBinding.avatarInitials.setVisibility(View.VISIBLE);

            // A non-zero selector picks by remainder modulo 9: user id 23 gives 23 % 9 = 5, the
            // sixth drawable, and -23 gives abs(-5) = 5. A zero id falls back to the string
            // length, so "alice" also gives 5 % 9 = 5. Math.abs keeps the index within 0..8.
            int currentRandomColorIndex = colorSelector != 0
              ? (int) Math.abs(colorSelector % this.avatarColors.size())
              : Math.abs(initialsSourceString.length() % this.avatarColors.size());

            ConfirmAccessPopUpBinding currentBinding = this.binding;
            if (currentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                avatarBinding = currentBinding;
            }
            avatarBinding.avatar.setActualImageResource(this.avatarColors.get(currentRandomColorIndex));
        }
    }

    /**
     * In landscape the width is capped at the landscape dimension; other orientations use the full
     * screen width. The height matches the parent. If there is no window, nothing changes.
     */
    private final void updateDialogWidth(Configuration configuration) {
        int landscapeWidth = (int) getResources().getDimension(R.dimen.confirm_access_pop_up_landscape_width);
        // screenWidthDp is converted to pixels so it can be compared with the pixel dimension
        // above; for example, a 2400 px landscape screen with a 1200 px cap gets 1200, while a
        // 1080 px portrait screen keeps 1080.
        int widthPx = ScreenWidthUtils.dpToPx(configuration.screenWidthDp);
        int newWidth = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && widthPx > landscapeWidth
                ? landscapeWidth
                : widthPx;

        // requireDialog throws if no dialog exists yet, so this only works after onCreateDialog.
        Window window = requireDialog().getWindow();
        if (window != null) {
            window.setLayout(newWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Changed only by the Processing, Success and Error states.
     */
    private final void setEmailProgressVisible(boolean visible) {
        ConfirmAccessPopUpBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        View memberEmailProgress = binding.memberEmailProgress;
        Intrinsics.checkNotNullExpressionValue(memberEmailProgress, "binding.memberEmailProgress");
        memberEmailProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shown for Warning and hidden for Idle and Verifying; other states leave it as it is.
     */
    private final void setRemindLaterVisible(boolean visible) {
        ConfirmAccessPopUpBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        View remindLaterButton = binding.remindLaterButton;
        Intrinsics.checkNotNullExpressionValue(remindLaterButton, "binding.remindLaterButton");
        remindLaterButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
        // Applies the width rule to the new configuration, so rotating switches between the capped
        // and the full width.
        updateDialogWidth(configuration);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        // This dialog subclass ignores back presses; with the settings below, the sheet cannot be
        // cancelled, dragged or hidden, opens fully expanded, and closes only through dismiss().
        BottomSheetDialog dialog = new ConfirmAccessBottomSheetDialog(context, getTheme());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = dialog.getBehavior();
        Intrinsics.checkNotNullExpressionValue(bottomSheetBehavior, "dialog.behavior");
        bottomSheetBehavior.setDraggable(false);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setSkipCollapsed(false);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The result of super is discarded; the layout is inflated with getLayoutInflater rather
        // than the inflater passed in.
        super.onCreateView(inflater, container, savedInstanceState);
        ConfirmAccessPopUpBinding inflated = ConfirmAccessPopUpBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
        // Stored before the view is returned, so each later binding read in onViewCreated and the
        // state callbacks finds it set.
        this.binding = inflated;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflated = null;
        }
        ConstraintLayout constraintLayout = inflated.getRoot();
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
        return constraintLayout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        // Runs on every dismissal, including those after confirm and snooze, so the listener gets
        // onDismissed after onConfirmed or onSnoozed.
        this.callback.onDismissed(this.inAppMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume: if confirm access is blocked or not allowed in AppStorage, the
        // pop-up dismisses itself; otherwise it resizes to the current configuration.
        if (!AppStorage.getInstance().isConfirmAccessBlocked() && AppStorage.getInstance().isConfirmAccessAllowed()) {
            Configuration configuration = requireActivity().getResources().getConfiguration();
            Intrinsics.checkNotNullExpressionValue(configuration, "requireActivity().resources.configuration");
            this.updateDialogWidth(configuration);
            return;
        }

        this.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setUpViews();
    }

    /**
     * The first call builds the view model through the lazy set up in the constructor; later calls
     * return the same instance from this fragment's store.
     */
    private ConfirmAccessPopUpViewModel getViewModel() {
        return (ConfirmAccessPopUpViewModel) viewModelLazy.getValue();
    }

    private void observeUiState() {
        // Observed with the fragment as lifecycle owner, so updates arrive only while it is at
        // least started and stop once it is destroyed.
        LiveData<UiState> uiState = getViewModel().getUiState();
        final class UiStateCallback extends Lambda implements Function1 {
            /**
             * Maps each UI state onto the views; a state that matches no branch changes nothing.
             */
            public final void onUiStateChanged(UiState state) {
                if (Intrinsics.areEqual(state, UiState.Processing.INSTANCE)) {
                    ConfirmAccessPopUpFragment.this.setEmailProgressVisible(true);
                    ConfirmAccessPopUpFragment.this.setConfirmEnabled(false);
                    ConfirmAccessPopUpFragment.this.clearErrorMessage();
                } else if (state instanceof UiState.Success) {
                    ConfirmAccessPopUpFragment.this.setEmailProgressVisible(false);
                    ConfirmAccessPopUpFragment.this.setConfirmEnabled(true);
                    ConfirmAccessPopUpFragment.this.bindMemberData(((UiState.Success) state).getData());
                    ConfirmAccessPopUpFragment.this.clearErrorMessage();

                } else if (state instanceof UiState.Error) {
                    ConfirmAccessPopUpFragment.this.setEmailProgressVisible(false);
                    ConfirmAccessPopUpFragment.this.setConfirmEnabled(false);
                    ConfirmAccessPopUpFragment.this.showErrorMessage(((UiState.Error) state).getMessage());
                } else if (state instanceof UiState.Warning) {
                    ConfirmAccessPopUpFragment.this.setRemindLaterVisible(true);
                    ConfirmAccessPopUpBinding binding = null;
                    ConfirmAccessPopUpBinding currentBinding = ConfirmAccessPopUpFragment.this.binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    } else {
                        binding = currentBinding;
                    }
                    binding.confirmButton.setDefaultButtonState();
                    ConfirmAccessPopUpFragment.this.showErrorMessage(((UiState.Warning) state).getMessage());
                } else {
                    // Idle hides remind-later, sets the confirm button's complete state with false
                    // and clears the error.
                    if (Intrinsics.areEqual(state, UiState.Idle.INSTANCE)) {
                        ConfirmAccessPopUpFragment.this.setRemindLaterVisible(false);
                        ConfirmAccessPopUpBinding binding = null;
                        ConfirmAccessPopUpBinding currentBinding = ConfirmAccessPopUpFragment.this.binding;
                        if (currentBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                        } else {
                            binding = currentBinding;
                        }
                        binding.confirmButton.setCompleteButtonState(false);
                        ConfirmAccessPopUpFragment.this.clearErrorMessage();
                    } else if (Intrinsics.areEqual(state, UiState.Verifying.INSTANCE)) {
                        ConfirmAccessPopUpFragment.this.setRemindLaterVisible(false);
                        ConfirmAccessPopUpBinding binding = null;
                        ConfirmAccessPopUpBinding currentBinding = ConfirmAccessPopUpFragment.this.binding;
                        if (currentBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                        } else {
                            binding = currentBinding;
                        }
                        binding.confirmButton.setIndeterminateButtonState();
                        ConfirmAccessPopUpFragment.this.clearErrorMessage();
                    }
                }
            }

            UiStateCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object state) {
                onUiStateChanged((UiState) state);
                return Unit.INSTANCE;
            }
        }

        Function1 function = new UiStateCallback();
        // The lambda wraps the function so LiveData receives a plain observer.
        uiState.observe(this, obj -> invokeObserver(function, obj));
    }

    /**
     * Disabled for Processing and Error, enabled for Success.
     */
    private void setConfirmEnabled(boolean value) {
        ConfirmAccessPopUpBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        binding.confirmButton.setEnabled(value);
    }

    /**
     * Implemented by the caller; each callback receives the message this pop-up was created for.
     */
    public interface Listener {
        void onConfirmed(InAppMessage inAppMessage);

        void onSnoozed(InAppMessage inAppMessage);

        void onDismissed(InAppMessage inAppMessage);
    }

    /**
     * Has no members; the constructor that takes a marker only delegates to the private one.
     */
    @SuppressWarnings("unused")
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
