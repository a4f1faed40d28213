/*
 * Records hardware keyboard events into a text report and hands it to a share intent. onCreate
 * starts resultsLog with device details and wires the fields and buttons. dispatchKeyEvent sends
 * key events to handleKeyEvent only while the pressed-keys field has focus. handleKeyEvent logs
 * each distinct key-down and shows a readable combination in that field. The add button appends a
 * test-case block built from the three fields, and the send menu item calls sendResults, which
 * mails the whole log and finishes the activity.
 */
package com.server.auditor.ssh.client.help;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import java.util.Date;

import timber.log.Timber;

public class KeyboardActivity extends SshBaseFragmentActivity {
    private View buttonsLayout;
    private ImageButton addButton;
    private ImageButton clearButton;
    private EditText applicationEditText;
    private EditText combinationEditText;
    private EditText pressedKeysEditText;
    private TextView comboTextView;
    /**
     * Collects the whole report for the life of the activity, beginning with the device header
     * from onCreate, and is sent as EXTRA_TEXT by sendResults.
     */
    private StringBuilder resultsLog = new StringBuilder();
    /**
     * Holds the hash of the last logged event text, so a key-down whose logged fields all match
     * the previous one is ignored; it is 0 before any event.
     */
    private int lastEventHash = 0;

    /**
     * Builds the report header: the current date, the model, the board, and the Android codename,
     * release and SDK level, each line ending with a newline.
     */
    private String buildDeviceInfo() {
        return "Date: " + new Date().toString() + "\n"
                + "Device Model: " + Build.MODEL + "\n"
                + "Device Board: " + Build.BOARD + "\n"
                + "Android Version: " + Build.VERSION.CODENAME
                + " " + Build.VERSION.RELEASE
                + " (sdk:" + Build.VERSION.SDK_INT + ")\n";
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.keyboard_issue);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Only ACTION_DOWN events are logged and shown, but the method returns true for every event,
     * so key-ups are consumed too and never reach the field's normal input handling.
     */
    private boolean handleKeyEvent(KeyEvent keyEvent) {
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            StringBuilder log = new StringBuilder();
            log.append("\n\\* onKey event *\\\n");
            log.append("Key Code: ").append(keyEvent.getKeyCode()).append("\n");
            log.append("Action: ").append(keyEvent.getAction()).append("\n");
            log.append("Meta State: ").append(keyEvent.getMetaState()).append("\n");
            log.append("Flags: ").append(keyEvent.getFlags()).append("\n");
            // If reading the source or the device fails (getDevice can return null), the stack
            // trace is printed and the log keeps the lines appended before the failure.
            try {
                log.append("Source: ").append(keyEvent.getSource()).append("\n");
                log.append("Keyboard Type: ").append(keyEvent.getDevice().getKeyboardType()).append("\n");
            }catch (Exception ex) {
                ex.printStackTrace();
            }
            // The log holds code, action, meta state, flags, source and keyboard type, so a second
            // key-down with all of these equal produces the same hash and is neither shown nor
            // logged.
            if(lastEventHash != log.toString().hashCode()) {
                lastEventHash = log.toString().hashCode();
                String result = "";
                Timber.i(log.toString());

                int key = keyEvent.getKeyCode();
                // getDisplayLabel gives 0 for keys with no printable label; the NUL char from
                // toChars is removed by trim below, so such keys take the no-label branch.
                char[] displayLabel = Character.toChars(keyEvent.getDisplayLabel());
                // Prefixes are added in a fixed order: lock states first, then Alt, Ctrl, Fn and
                // Shift, so Ctrl+Shift+A with no locks on shows "Ctrl + Shift + A".
                if (isNumLockOn(keyEvent)) {
                    result += "NumLock: ";
                }

                if (isCapsLockOn(keyEvent)) {
                    result += "CapsLock: ";
                }

                if (keyEvent.isAltPressed()) {
                    result += "Alt + ";
                }

                if (isCtrlPressed(keyEvent)) {
                    result += "Ctrl + ";
                }

                if (isFnPressed(keyEvent)) {
                    result += "Fn: ";
                }

                if (keyEvent.isShiftPressed()) {
                    result += "Shift + ";
                }

                if (!TextUtils.isEmpty(String.valueOf(displayLabel).trim())) {
                    result += String.valueOf(displayLabel);
                    pressedKeysEditText.setText(result);
                } else {
                    // Modifier and lock keys show only the modifier prefix, other keys add their key code
                    if ((key == KeyEvent.KEYCODE_SHIFT_LEFT)
                            || (key == KeyEvent.KEYCODE_SHIFT_RIGHT)
                            || (key == KeyEvent.KEYCODE_ALT_LEFT)
                            || (key == KeyEvent.KEYCODE_ALT_RIGHT)
                            || (key == KeyEvent.KEYCODE_CAPS_LOCK)
                            || (key == KeyEvent.KEYCODE_FUNCTION)
                            || (key == KeyEvent.KEYCODE_NUM_LOCK)
                            || (key == KeyEvent.KEYCODE_CTRL_LEFT)
                            || (key == KeyEvent.KEYCODE_CTRL_RIGHT)) {

                        pressedKeysEditText.setText(result);
                    } else {
                        // A key with no label that is not a modifier shows its numeric key code
                        // after the prefixes, for example "Ctrl + " followed by the code.
                        result += key;
                        pressedKeysEditText.setText(result);
                    }
                }

                // Each logged entry pairs the raw event fields with the text now in the field, so
                // the report records both what arrived and how it was shown.
                resultsLog.append(log.append("Visualization - ").append(pressedKeysEditText.getText().toString()).append("\n"));

            }
        }
        return true;
    }



    /**
     * The application and combination values are appended only when non-empty. The log is then
     * sent as a plain-text ACTION_SEND intent, and finish ends the activity, so the collected log
     * is discarded after sending.
     */
    private void sendResults() {
        if (!TextUtils.isEmpty(applicationEditText.getText().toString())) {
            resultsLog.append("\n").append("Application: ").append(applicationEditText.getText().toString()).append("\n");
        }

        if (!TextUtils.isEmpty(combinationEditText.getText().toString())) {
            resultsLog.append("Combination: ").append(combinationEditText.getText().toString()).append("\n");
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");

        // The subject names the account only when a stored API key has a non-empty username;
        // otherwise the fixed generic subject is used.
        ApiKey apiKey = AppStorage.getInstance().getApiKey();
        if (apiKey != null &&
                !TextUtils.isEmpty(apiKey.getUsername())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format("Shell Client Keyboard Test Results from %s", apiKey.getUsername()));
        } else {
            intent.putExtra(Intent.EXTRA_SUBJECT, "Shell Client Keyboard Test Results");
        }

        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"android@feedback.example"});
        intent.putExtra(Intent.EXTRA_TEXT, resultsLog.toString());

        startActivity(intent);
        finish();
    }

    /**
     * Events are diverted to handleKeyEvent only while the pressed-keys field exists and has
     * focus, so the application and combination fields take typing normally. The null check covers
     * events that arrive before onCreate assigns the field.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(pressedKeysEditText != null && pressedKeysEditText.isFocused())
            return handleKeyEvent(event);
        else
            return super.dispatchKeyEvent(event);
    }

    /**
     * Reports no hotkey as handled here, overriding the base activity's hook.
     */
    @Override
    protected boolean onHotkeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateToolbarContent(R.layout.keyboard_issue_fragment);

        setupToolbar();

        buttonsLayout = findViewById(R.id.LinlayButtons);
        comboTextView = findViewById(R.id.textViewCombo);

        // The add and clear buttons stay hidden until the pressed-keys field has text; the
        // TextWatcher below toggles them.
        buttonsLayout.setVisibility(View.GONE);

        addButton = (ImageButton) buttonsLayout.findViewById(R.id.imageButtonAdd);
        clearButton = (ImageButton) buttonsLayout.findViewById(R.id.imageButtonClear);

        // Clearing the field fires the watcher, which hides the buttons again.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressedKeysEditText.getText().clear();
            }
        });

        // The click appends a marked block with the application, combination and pressed keys,
        // then adds a "combination -> keys in app application" line to comboTextView and clears
        // all three fields. The fields are assigned further down in onCreate, which works because
        // clicks can only come after onCreate has finished.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultsLog.append("\n\n\\* !!! TestCase Added !!! *\\\n")
                        .append(applicationEditText.getText().toString()).append("\n")
                        .append(combinationEditText.getText().toString()).append("\n")
                        .append(pressedKeysEditText.getText().toString()).append("\n\n");
                comboTextView.setText(comboTextView.getText() + "\n" +
                        combinationEditText.getText().toString() + " -> " +
                        pressedKeysEditText.getText().toString() + " in app " +
                        applicationEditText.getText().toString()
                );
                pressedKeysEditText.getText().clear();
                combinationEditText.getText().clear();
                applicationEditText.getText().clear();
            }
        });

        applicationEditText = (EditText) findViewById(R.id.editTextApplication);
        combinationEditText = (EditText) findViewById(R.id.editTextCombination);
        pressedKeysEditText = (EditText) findViewById(R.id.editTextPressedKeys);

        // TYPE_NULL keeps a soft keyboard from editing this field, so its text comes only from
        // handleKeyEvent. beforeTextChanged reapplies it on every change.
        pressedKeysEditText.setInputType(InputType.TYPE_NULL);

        pressedKeysEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                pressedKeysEditText.setInputType(InputType.TYPE_NULL);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The buttons are shown only while the field holds text, so adding or clearing an
                // empty capture is not offered.
                if (TextUtils.isEmpty(pressedKeysEditText.getText().toString()))
                    buttonsLayout.setVisibility(View.GONE);
                else
                    buttonsLayout.setVisibility(View.VISIBLE);
            }
        });

        // Appended last in onCreate, but before any key event, so the device header still opens
        // the report.
        resultsLog.append(buildDeviceInfo());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The send item from keyboard_issue_menu triggers sendResults; every other item, such as
        // Home/Up, goes to the base class.
        if (menuItem.getItemId() == R.id.send) {
            sendResults();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Each of these helpers tests one bit of the event's meta state; a non-zero result means that
     * lock or modifier is active.
     */
    private boolean isCapsLockOn(KeyEvent event) {
        return ((event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) != 0);
    }

    private boolean isCtrlPressed(KeyEvent event) {
        return ((event.getMetaState() & KeyEvent.META_CTRL_ON) != 0);
    }

    private boolean isFnPressed(KeyEvent event) {
        return ((event.getMetaState() & KeyEvent.META_FUNCTION_ON) != 0);
    }

    private boolean isNumLockOn(KeyEvent event) {
        return ((event.getMetaState() & KeyEvent.META_NUM_LOCK_ON) != 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.keyboard_issue_menu, menu);
        return true;
    }
}
