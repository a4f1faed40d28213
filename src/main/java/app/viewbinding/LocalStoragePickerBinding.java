/*
 * Binds the local storage picker: a toolbar, a home button, three directory items each with a
 * divider, and a select button. inflate delegates to bind. bind looks up every view in a fixed
 * order and, through missing, throws a NullPointerException naming the first id it cannot find.
 * The toolbar is bound as a nested binding, so its own button and title are checked too. Callers
 * get instances only through inflate or bind, because the constructor is private.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the local_storage_picker layout: the views the code looks up, by id.
 */
public final class LocalStoragePickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Nested binding of the toolbar; its views are reached as toolbar.button and toolbar.title.
     */
    @NonNull
    public final LocalStoragePickerToolbarBinding toolbar;

    @NonNull
    public final TextView homeButton;

    /**
     * Each directory level has its own divider and item field, and the binding holds exactly three
     * such pairs.
     */
    @NonNull
    public final View firstDirectoryDivider;

    @NonNull
    public final TextView firstDirectoryItem;

    @NonNull
    public final View secondDirectoryDivider;

    @NonNull
    public final TextView secondDirectoryItem;

    @NonNull
    public final View thirdDirectoryDivider;

    @NonNull
    public final TextView thirdDirectoryItem;

    @NonNull
    public final Button selectButton;

    private LocalStoragePickerBinding(@NonNull LinearLayout rootView, @NonNull LocalStoragePickerToolbarBinding toolbar, @NonNull TextView homeButton, @NonNull View firstDirectoryDivider, @NonNull TextView firstDirectoryItem, @NonNull View secondDirectoryDivider, @NonNull TextView secondDirectoryItem, @NonNull View thirdDirectoryDivider, @NonNull TextView thirdDirectoryItem, @NonNull Button selectButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.homeButton = homeButton;
        this.firstDirectoryDivider = firstDirectoryDivider;
        this.firstDirectoryItem = firstDirectoryItem;
        this.secondDirectoryDivider = secondDirectoryDivider;
        this.secondDirectoryItem = secondDirectoryItem;
        this.thirdDirectoryDivider = thirdDirectoryDivider;
        this.thirdDirectoryItem = thirdDirectoryItem;
        this.selectButton = selectButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LocalStoragePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.local_storage_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LocalStoragePickerBinding bind(@NonNull View rootView) {
        // The toolbar is first found as a plain View and then bound. If that view exists but lacks
        // its button or title, LocalStoragePickerToolbarBinding.bind throws before home_button is
        // ever checked.
        View toolbarView = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        if (toolbarView == null) {
            throw missing(rootView, R.id.toolbar);
        }
        // Lookups for the toolbar's children are confined to toolbarView, so ids such as button or
        // title are matched only inside the toolbar's own tree.
        LocalStoragePickerToolbarBinding toolbar = LocalStoragePickerToolbarBinding.bind(toolbarView);
        TextView homeButton = ViewBindings.findChildViewById(rootView, R.id.home_button);
        if (homeButton == null) {
            throw missing(rootView, R.id.home_button);
        }
        View firstDirectoryDivider = ViewBindings.findChildViewById(rootView, R.id.first_directory_divider);
        if (firstDirectoryDivider == null) {
            throw missing(rootView, R.id.first_directory_divider);
        }
        TextView firstDirectoryItem = ViewBindings.findChildViewById(rootView, R.id.first_directory_item);
        if (firstDirectoryItem == null) {
            throw missing(rootView, R.id.first_directory_item);
        }
        View secondDirectoryDivider = ViewBindings.findChildViewById(rootView, R.id.second_directory_divider);
        if (secondDirectoryDivider == null) {
            throw missing(rootView, R.id.second_directory_divider);
        }
        TextView secondDirectoryItem = ViewBindings.findChildViewById(rootView, R.id.second_directory_item);
        if (secondDirectoryItem == null) {
            throw missing(rootView, R.id.second_directory_item);
        }
        View thirdDirectoryDivider = ViewBindings.findChildViewById(rootView, R.id.third_directory_divider);
        if (thirdDirectoryDivider == null) {
            throw missing(rootView, R.id.third_directory_divider);
        }
        TextView thirdDirectoryItem = ViewBindings.findChildViewById(rootView, R.id.third_directory_item);
        if (thirdDirectoryItem == null) {
            throw missing(rootView, R.id.third_directory_item);
        }
        // This is the last check, so reaching the constructor means every required view was found.
        Button selectButton = ViewBindings.findChildViewById(rootView, R.id.select_button);
        if (selectButton == null) {
            throw missing(rootView, R.id.select_button);
        }
        // The root cast requires the picker layout to start with a LinearLayout.
        return new LocalStoragePickerBinding((LinearLayout) rootView, toolbar, homeButton, firstDirectoryDivider, firstDirectoryItem, secondDirectoryDivider, secondDirectoryItem, thirdDirectoryDivider, thirdDirectoryItem, selectButton);
    }

    /**
     * Returns the exception rather than throwing it, so each call site writes throw missing(...)
     * and the compiler knows that branch ends. The message ends with the full resource name, for
     * example a package prefix followed by :id/select_button.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
