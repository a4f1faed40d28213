/*
 * Holds typed references to the views of the SSH key generation screen's layout. inflate creates
 * the tree from activity_ssh_key_gen and passes its root to bind. bind looks up each view by id
 * through nested null checks and, once all are found, builds the binding with the private
 * constructor. A local id variable follows the lookup in progress, so when any check fails,
 * control drops to the end of bind, which reports that id. The class implements no interface, so
 * getRoot is its own method here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the activity_ssh_key_gen layout,
 * holds references to all required views.
 */
public final class ActivitySshKeyGenBinding {
    /**
     * Returned by getRoot. bind casts the root it is given to this type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnSelectKeytype;

    @NonNull
    public final TextView chkBoxSaveKey;

    @NonNull
    public final EditText kdfRoundsEditText;

    @NonNull
    public final LinearLayout keySizeSpinner;

    @NonNull
    public final LinearLayout keyTypeSpinner;

    @NonNull
    public final LinearLayout lytKeySize;

    @NonNull
    public final SwitchCompat sshKeyAction;

    @NonNull
    public final EditText sshKeyPwd;

    @NonNull
    public final ToggleButton sshKeyShowPwd;

    @NonNull
    public final TextInputLayout tiPassphrase;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView txtKeySizeEd25519;

    @NonNull
    public final TextView txtKeySizeSpinner;

    @NonNull
    public final TextView txtKeyType;

    @NonNull
    public final TextInputEditText txtPassphrase;

    /**
     * Reached only from bind, after every lookup has returned non-null, so each field holds a
     * view.
     */
    private ActivitySshKeyGenBinding(@NonNull LinearLayout rootView, @NonNull Button btnSelectKeytype, @NonNull TextView chkBoxSaveKey, @NonNull EditText kdfRoundsEditText, @NonNull LinearLayout keySizeSpinner, @NonNull LinearLayout keyTypeSpinner, @NonNull LinearLayout lytKeySize, @NonNull SwitchCompat sshKeyAction, @NonNull EditText sshKeyPwd, @NonNull ToggleButton sshKeyShowPwd, @NonNull TextInputLayout tiPassphrase, @NonNull MaterialToolbar toolbar, @NonNull TextView txtKeySizeEd25519, @NonNull TextView txtKeySizeSpinner, @NonNull TextView txtKeyType, @NonNull TextInputEditText txtPassphrase) {
        this.rootView = rootView;
        this.btnSelectKeytype = btnSelectKeytype;
        this.chkBoxSaveKey = chkBoxSaveKey;
        this.kdfRoundsEditText = kdfRoundsEditText;
        this.keySizeSpinner = keySizeSpinner;
        this.keyTypeSpinner = keyTypeSpinner;
        this.lytKeySize = lytKeySize;
        this.sshKeyAction = sshKeyAction;
        this.sshKeyPwd = sshKeyPwd;
        this.sshKeyShowPwd = sshKeyShowPwd;
        this.tiPassphrase = tiPassphrase;
        this.toolbar = toolbar;
        this.txtKeySizeEd25519 = txtKeySizeEd25519;
        this.txtKeySizeSpinner = txtKeySizeSpinner;
        this.txtKeyType = txtKeyType;
        this.txtPassphrase = txtPassphrase;
    }

    /**
     * Searches for the 15 required views in field order. The first one absent ends the search and
     * is reported by name.
     */
    @NonNull
    public static ActivitySshKeyGenBinding bind(@NonNull View rootView) {
        // Holds the id being searched for. It must be set before each lookup so that the
        // fall-through after the nested checks names the view that failed.
        int id;
        id = R.id.btn_select_keytype;
        // The lookups go in alphabetical order of id, which matches field order. When several
        // views are absent, the one first in that order is reported.
        Button btnSelectKeytype = ViewBindings.findChildViewById(rootView, R.id.btn_select_keytype);
        // Each found view opens the next level. A null skips every inner block and lands at the
        // error at the end.
        if (btnSelectKeytype != null) {
            id = R.id.chk_box_save_key;
            TextView chkBoxSaveKey = ViewBindings.findChildViewById(rootView, R.id.chk_box_save_key);
            if (chkBoxSaveKey != null) {
                id = R.id.kdf_rounds_edit_text;
                EditText kdfRoundsEditText = ViewBindings.findChildViewById(rootView, R.id.kdf_rounds_edit_text);
                if (kdfRoundsEditText != null) {
                    id = R.id.key_size_spinner;
                    LinearLayout keySizeSpinner = ViewBindings.findChildViewById(rootView, R.id.key_size_spinner);
                    if (keySizeSpinner != null) {
                        id = R.id.key_type_spinner;
                        LinearLayout keyTypeSpinner = ViewBindings.findChildViewById(rootView, R.id.key_type_spinner);
                        if (keyTypeSpinner != null) {
                            id = R.id.lyt_key_size;
                            LinearLayout lytKeySize = ViewBindings.findChildViewById(rootView, R.id.lyt_key_size);
                            if (lytKeySize != null) {
                                id = R.id.ssh_key_action;
                                SwitchCompat sshKeyAction = ViewBindings.findChildViewById(rootView, R.id.ssh_key_action);
                                if (sshKeyAction != null) {
                                    id = R.id.ssh_key_pwd;
                                    EditText sshKeyPwd = ViewBindings.findChildViewById(rootView, R.id.ssh_key_pwd);
                                    if (sshKeyPwd != null) {
                                        id = R.id.ssh_key_show_pwd;
                                        ToggleButton sshKeyShowPwd = ViewBindings.findChildViewById(rootView, R.id.ssh_key_show_pwd);
                                        if (sshKeyShowPwd != null) {
                                            id = R.id.ti_passphrase;
                                            TextInputLayout tiPassphrase = ViewBindings.findChildViewById(rootView, R.id.ti_passphrase);
                                            if (tiPassphrase != null) {
                                                id = R.id.toolbar;
                                                MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                                if (toolbar != null) {
                                                    id = R.id.txt_key_size_ed25519;
                                                    TextView txtKeySizeEd25519 = ViewBindings.findChildViewById(rootView, R.id.txt_key_size_ed25519);
                                                    if (txtKeySizeEd25519 != null) {
                                                        id = R.id.txt_key_size_spinner;
                                                        TextView txtKeySizeSpinner = ViewBindings.findChildViewById(rootView, R.id.txt_key_size_spinner);
                                                        if (txtKeySizeSpinner != null) {
                                                            id = R.id.txt_key_type;
                                                            TextView txtKeyType = ViewBindings.findChildViewById(rootView, R.id.txt_key_type);
                                                            if (txtKeyType != null) {
                                                                id = R.id.txt_passphrase;
                                                                TextInputEditText txtPassphrase = ViewBindings.findChildViewById(rootView, R.id.txt_passphrase);
                                                                if (txtPassphrase != null) {
                                                                    // Reached only when all 15 views are found. The root
                                                                    // must be a LinearLayout, or the cast throws
                                                                    // ClassCastException.
                                                                    return new ActivitySshKeyGenBinding((LinearLayout) rootView, btnSelectKeytype, chkBoxSaveKey, kdfRoundsEditText, keySizeSpinner, keyTypeSpinner, lytKeySize, sshKeyAction, sshKeyPwd, sshKeyShowPwd, tiPassphrase, toolbar, txtKeySizeEd25519, txtKeySizeSpinner, txtKeyType, txtPassphrase);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, since the one success path returns from
        // inside the nesting.
        String missingId = rootView.getResources().getResourceName(id);
        // For example, with btn_select_keytype and chk_box_save_key present and
        // kdf_rounds_edit_text absent, id was last set to R.id.kdf_rounds_edit_text, so that name
        // is reported and the views after it are never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivitySshKeyGenBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout_ params in the root's XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySshKeyGenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Attach is always false in this call, so the root parameter only supplies layout params.
        // Attaching is done by hand below.
        View view = inflater.inflate(R.layout.activity_ssh_key_gen, root, false);
        if (attachToRoot) {
            // A null root parameter with attachToRoot true makes addView throw
            // NullPointerException.
            root.addView(view);
        }
        // bind gets the inflated view itself, not the parent, so the lookups run under the new
        // tree even after it is attached.
        return bind(view);
    }

    /**
     * Not an override: the class implements no interface, so the root is reachable through this
     * method only by callers holding this type.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
