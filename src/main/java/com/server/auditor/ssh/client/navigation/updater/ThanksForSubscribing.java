/*
 * Shows a confirmation screen after a subscription, with a confetti animation, and then sends the
 * user on. onCreate locks the orientation, inflates the binding and calls initViews. initViews
 * resets the deactivation store, adds listeners that turn system bar insets into padding, and
 * wires up the done button. The done button and the system back press both go through
 * onBackAction. That method opens the account flow if the user is logged in and the registration
 * flow otherwise, and finishes this activity in both cases. Other code opens the screen through
 * the static start, which hands off to Companion.
 */
package com.server.auditor.ssh.client.navigation.updater;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity;

import app.navigation.auth.RegistrationArgs;

import app.viewbinding.ThanksForSubscribingBinding;

import nd.DeactivationStore;

public final class ThanksForSubscribing extends AppCompatActivity {

    public static final Companion Companion = new Companion();
    private ThanksForSubscribingBinding binding;
    private final TermiusStorage termiusStorage = TermiusStorage.getInstance();
    private final DeactivationStore keyValueRepository;

    /**
     * Field initializers run before this body, so termiusStorage is already set when its
     * insensitive repository is read here to build the store.
     */
    public ThanksForSubscribing() {
        InsensitiveKeyValueRepository insensitiveKeyValueRepository = termiusStorage.getInsensitiveKeyValueRepository();
        this.keyValueRepository = new DeactivationStore(insensitiveKeyValueRepository);
    }

    /**
     * onCreate turns off decor fitting, so without these listeners the root would sit under the
     * status bar and the bottom panel under the navigation bar.
     */
    private final void setUpInsetListeners() {
        View view = binding.getRoot();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> applyTopInsets(v, insets));

        View scrollableView = binding.bottomPanel;
        ViewCompat.setOnApplyWindowInsetsListener(scrollableView, (v, insets) -> applyBottomInsets(v, insets));
    }

    /**
     * Only the top padding is replaced, by the status bar height, and the other sides keep their
     * current padding. The insets are returned unchanged.
     */
    private static WindowInsetsCompat applyTopInsets(View v, WindowInsetsCompat insets) {
        int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        v.setPadding(v.getPaddingLeft(), topInset, v.getPaddingRight(), v.getPaddingBottom());
        return insets;
    }

    /**
     * Mirrors applyTopInsets: only the bottom padding becomes the navigation bar height.
     */
    private static WindowInsetsCompat applyBottomInsets(View v, WindowInsetsCompat insets) {
        int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottomInset);
        return insets;
    }

    /**
     * A logged-in user goes to the account screen. Anyone else goes to registration, since there
     * is no account to show.
     */
    private final void onBackAction() {
        if (termiusStorage.isLoggedIn()) {
            openAccountFlow();
        } else {
            openLoginFlow();
        }
    }

    private static final void onContinueClicked(ThanksForSubscribing this$0, View view) {
        this$0.onBackAction();
    }

    private final void initViews() {
        // This runs on every onCreate, so a recreated activity resets the store again.
        keyValueRepository.reset();
        setUpInsetListeners();
        bindClickListeners();
        binding.confettiAnimation.playAnimation();
    }

    /**
     * Starts the login activity in registration mode with arguments that ask for no trial account.
     */
    private final void openLoginFlow() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setAction("registrationFlowAction");
        Bundle args = new RegistrationArgs.Builder()
            .setNeedTrialAccount(false)
            .build().toBundle();
        intent.putExtras(args);
        startActivity(intent);
        finish();
    }

    private final void openAccountFlow() {
        Intent intent = new Intent(this, FragmentNavigationContainerActivity.class);
        intent.setAction("accountFlow");
        intent.setFlags(67108864);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lockOrientation();
        super.onCreate(savedInstanceState);
        // Draw edge-to-edge; insets are applied manually as padding
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        binding = ThanksForSubscribingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initViews();
    }

    private void bindClickListeners() {
        binding.doneButton.setOnClickListener(v -> onContinueClicked(this, v));
    }

    /**
     * Phones are held in portrait. Tablets get no fixed orientation, so the system decides.
     */
    private void lockOrientation() {
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        setRequestedOrientation(!isTablet
            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static final void start(Context context) {
        Companion.start(context);
    }

    /**
     * Back does not return to the previous screen. It follows the same route as the done button,
     * so this activity is always finished and replaced.
     */
    @Override
    public void onBackPressed() {
        onBackAction();
    }

    /**
     * The private constructor means the static Companion field holds the only instance.
     */
    public static final class Companion {

        private Companion() {
        }

        public final void start(final Context context) {
            Intent intent = new Intent(context, ThanksForSubscribing.class);
            intent.setFlags(67108864);
            context.startActivity(intent);
        }
    }
}
