/*
 * Wraps the welcome screen layout: a paged carousel and three buttons for next, log in and sign
 * up. Both inflate overloads end in bind, which pulls each view through required, so a missing
 * view stops binding at once.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the welcome_screen layout: the carousel and its buttons.
 */
public final class WelcomeScreenBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button nextButton;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final Button signUpButton;

    @NonNull
    public final ViewPager2 welcomeCarouselPager;

    private WelcomeScreenBinding(@NonNull LinearLayout rootView, @NonNull Button nextButton, @NonNull Button loginButton, @NonNull Button signUpButton, @NonNull ViewPager2 welcomeCarouselPager) {
        this.rootView = rootView;
        this.nextButton = nextButton;
        this.loginButton = loginButton;
        this.signUpButton = signUpButton;
        this.welcomeCarouselPager = welcomeCarouselPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout is built detached and its root's parameters are not tied to
        // any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.welcome_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static WelcomeScreenBinding bind(@NonNull View rootView) {
        // The view type is taken from each assignment, so a view of another type under one of
        // these ids fails with ClassCastException here rather than inside required.
        Button nextButton = required(rootView, R.id.next_button);
        Button loginButton = required(rootView, R.id.login_button);
        Button signUpButton = required(rootView, R.id.sign_up_button);
        ViewPager2 welcomeCarouselPager = required(rootView, R.id.welcome_carousel_pager);
        return new WelcomeScreenBinding((LinearLayout) rootView, nextButton, loginButton, signUpButton, welcomeCarouselPager);
    }

    /**
     * Returns the view under id anywhere below rootView, and throws with the id's resource name
     * when it is absent. For example, a layout without sign_up_button fails naming that id after
     * the first two views were found.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
