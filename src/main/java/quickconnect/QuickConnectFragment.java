/*
 * Screen for starting a terminal session from a typed line such as "ssh user@host -p 2222",
 * "telnet -l user host 23" or a bare host. Every text change re-parses the line into
 * quickConnectUri, enables the connect button only when that parse yields a host, and passes the
 * text to a child SuggestionsFragment. Enter, Done or the button turn the URI into an
 * ActiveConnection and enqueue it with TerminalConnectionManager; the queue result goes to the
 * ConnectionListener. The fragment stays registered on the EventBus from onCreate to onDestroy to
 * receive SessionCreatedEvent. It posts a FlagHolder with false when its view is created and with
 * true when the view is destroyed.
 */
package quickconnect;

import base.BaseFragment;
import insets.InsetsHelper;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import session.SessionCreatedEvent;
import util.ConnectionUriParser;
import utils.EventBus;
import util.SimpleTextWatcher;
import queue.QueueCallback;
import org.greenrobot.eventbus.Subscribe;
import types.ConnectionType;
import suggestions.SuggestionsFragment;
import confirmaccess.FlagHolder;
import model.SuggestionItem;
import host.SelectionHost;

import java.net.URI;

public class QuickConnectFragment extends BaseFragment implements SelectionHost {

    /**
     * normalizeInput turns these leading words into URI schemes when whitespace follows them; any
     * other input gets the scheme "none".
     */
    private static final String[] SCHEMES = {"ssh", "mosh", "telnet"};

    /**
     * Assigned in setupQuickConnectEditText during onCreateView, so methods that use it need the
     * view to exist.
     */
    protected EditText editText;
    private ConnectionListener listener;
    /**
     * Holds the latest successful parse of the text, or null. Both the editor action and the
     * connect button read it, so both connect to the same target.
     */
    private URI quickConnectUri;

    /**
     * One instance serves the fragment's whole lifetime; setupSuggestions places it into
     * suggestion_container each time the view is created.
     */
    private final SuggestionsFragment suggestionsFragment = new SuggestionsFragment();
    /**
     * Set on the first text change, programmatic ones such as setText included, so autofocus in
     * the suggestions is switched on once.
     */
    private boolean hasUserTyped = false;

    /**
     * onConnectionSelected fires when a SessionCreatedEvent arrives; onSessionStatus carries the
     * queue error code from starting a session.
     */
    public interface ConnectionListener {
        void onConnectionSelected(Connection connection);

        void onSessionStatus(int errorCode, Connection connection);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView keeps session events arriving while the
        // view is torn down and rebuilt; onDestroy removes the subscription.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.quick_connect, container, false);

        // The suggestion callbacks use editText, which setupViews assigns next; the callbacks only
        // fire after both calls have run.
        setupSuggestions();

        setupViews(v);
        postVisibilityEvent(false);

        return wrapInFrame(v);
    }

    /**
     * Subclasses return false to stop onResume from raising the keyboard.
     */
    protected boolean isAutoFocusEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        postVisibilityEvent(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAutoFocusEnabled()) {
            // Posting defers the keyboard request to the edit text's message queue, so it runs
            // after the current resume work.
            editText.post(this::showKeyboard);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state; SHOW_FORCED makes it show when it is
        // hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private EditText setupQuickConnectEditText(LinearLayout linearLayout, View connectButton) {
        editText = (EditText) linearLayout.findViewById(R.id.quick_connect_edit_text);

        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Completion ids 1 to 3 let the input method offer the three schemes; position 0 is given
        // for all of them.
        CompletionInfo[] commands = new CompletionInfo[]{
                new CompletionInfo(1, 0, "ssh"),
                new CompletionInfo(2, 0, "telnet"),
                new CompletionInfo(3, 0, "mosh")
        };

        imm.displayCompletions(editText, commands);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The condition reads as (an Enter key event) or (the Done action). With a parsed
                // URI it starts the session and returns false. Otherwise it returns true and
                // consumes the action, so text that does not parse does nothing.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (quickConnectUri != null) {
                        startSession(buildConnection(quickConnectUri));
                        return false;
                    }
                }

                return true;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!hasUserTyped) {
                    hasUserTyped = true;
                    suggestionsFragment.setAutoFocus(true);
                }
                suggestionsFragment.updateQuery(s.toString());

                // Clearing the text, as startSession does, parses to null here and so disables the
                // button.
                quickConnectUri = parseConnectionUri(s.toString());
                if (connectButton != null) {
                    connectButton.setEnabled(quickConnectUri != null);
                }
            }
        });

        return editText;
    }

    /**
     * setupSuggestions passes this to the suggestions fragment; subclasses override it to turn
     * suggestions on.
     */
    protected boolean isSuggestionsEnabled() {
        return false;
    }

    private void setupSuggestions() {
        suggestionsFragment.setSuggestionsEnabled(isSuggestionsEnabled());
        suggestionsFragment.setCallback(new SuggestionsFragment.SuggestionsCallback() {
            @Override
            public void onSuggestionSelected(SuggestionItem item) {
                // A suggestion without a connection only fills the field, which re-runs parsing
                // through the text watcher. A suggestion with a connection starts a session at
                // once and skips parsing.
                if (item.getConnection() == null) {
                    setQueryText(item.getText());
                } else {
                    startSession(item.getConnection());
                }
            }

            @Override
            public void onSuggestionChanged(SuggestionItem item) {
                setQueryText(item.getText());
            }

            private void setQueryText(CharSequence textResult) {
                editText.setText(textResult);
                // Moves the cursor to the end so further typing appends.
                editText.setSelection(editText.getText().length());
                editText.requestFocus();
            }
        });

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.suggestion_container, suggestionsFragment);
        transaction.commit();
    }

    private void setupViews(View v) {

        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.quickConnectLinearLayout);

        Button connectButton = (Button) v.findViewById(R.id.buttonConnect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field once so the null check and the connect call use the same value.
                final URI parsedUri = quickConnectUri;
                if (parsedUri != null) {
                    startSession(buildConnection(parsedUri));
                }
            }
        });

        setupQuickConnectEditText(linearLayout, connectButton);

        // This second watcher is separate from the parsing one. The text colour depends only on
        // whether the field is empty, so a non-empty line that does not parse still shows the
        // connect colour while the button stays disabled.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    connectButton.setTextColor(getActivity().getResources().getColor(R.color.terminal_connect_button_text_color));
                } else {
                    connectButton.setTextColor(getActivity().getResources().getColor(R.color.palette_black_4));
                }
            }
        });
    }

    @Override
    public boolean onMenuItemSelected(int itemId) {
        return false;
    }

    @Override
    protected View wrapInFrame(View v) {
        View root = View.inflate(getActivity(), R.layout.base_fragment_with_bg, null);
        ViewGroup container = (ViewGroup) root.findViewById(R.id.content_frame);
        container.addView(v);

        // The without_bg argument makes the content full width and skips InsetsHelper; otherwise
        // the frame gets the insets handling.
        if (getArguments() != null && getArguments().getBoolean("without_bg")) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(params);
        } else {
            InsetsHelper.applyInsets(root, container, R.dimen.layout_util_no_top_margin);
            InsetsHelper.clearInsets(root);
        }
        return root;
    }

    private void hideKeyboard() {
        // Skipped when there is no view or the fragment is not visible, because the window token
        // comes from the view.
        if (getView() != null && isVisible()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private void startSession(final Connection connection) {
        hideKeyboard();
        // Clearing the field triggers the watchers, which reset quickConnectUri to null and
        // disable the button.
        editText.setText(null);

        // The session starts through a queue. Its error code goes to the listener only if one is
        // set when the result arrives.
        TerminalConnectionManager.enqueueStartTerminalSession(connection, new QueueCallback() {
            @Override
            public void onResult(int queueError) {
                if (listener != null) {
                    listener.onSessionStatus(queueError, connection);
                }
            }
        });
    }

    private ActiveConnection buildConnection(URI uri) {
        final int port = resolvePort(uri);
        final ActiveConnection activeConnection = new ActiveConnection(uri.getHost());

        Identity identity = null;
        if (uri.getUserInfo() != null) {
            identity = new Identity(uri.getUserInfo(), null, null, false);
        }

        ConnectionRemoteProperties helper = null;

        if (uri.getScheme().equals("ssh")) {
            helper = new SshProperties();
        } else if (uri.getScheme().equals("mosh")) {
            helper = new SshProperties();
            ((SshProperties) helper).setUseMosh(true);
        } else if (uri.getScheme().equals("telnet")) {
            helper = new TelnetProperties();
        }

        if (helper != null) {
            helper.setPort(port);
            helper.setIdentity(identity);
            activeConnection.setConfig(ConnectionType.getConnectionType(uri.getScheme()), helper);
        } else {
            // Any other scheme, such as the default "none" for a bare host, configures both SSH on
            // 22 and Telnet on 23 with the same identity. The resolved port is not used here, so
            // "host:2200" still gets 22 and 23.
            SshProperties sshHelper = new SshProperties();
            sshHelper.setUseMosh(false);
            sshHelper.setPort(22);
            sshHelper.setIdentity(identity);
            activeConnection.setConfig(ConnectionType.ssh, sshHelper);

            helper = new TelnetProperties();
            helper.setPort(23);
            helper.setIdentity(identity);
            activeConnection.setConfig(ConnectionType.telnet, helper);
        }

        return activeConnection;
    }

    private int resolvePort(URI uri) {
        int defaultPort;
        if (!uri.getScheme().equals("ssh") && !uri.getScheme().equals("mosh")) {
            defaultPort = 23;
        } else {
            defaultPort = 22;
        }
        return uri.getPort() > 0 ? uri.getPort() : defaultPort;
    }

    private String appendSpace(String string) {
        return string + " ";
    }

    private URI parseConnectionUri(String rawInput) {
        final String trimmedInput = rawInput.trim();
        final String input = normalizeInput(trimmedInput, "none");

        URI uri = parseUri(input);

        // arguments like "-l user" do not form a valid URI, so telnet commands are parsed by hand
        if (uri == null
                || TextUtils.isEmpty(uri.getHost())
                || uri.toString().contains(" ")
                || !ConnectionUriParser.isValid(uri)) {

            // try to parse telnet scheme
            if (input.startsWith("telnet")) {
                // The telnet fallback gets the trimmed original text rather than the normalized
                // one, so its words are still separated by spaces.
                uri = parseTelnetCommand(trimmedInput);
            }
        }

        // Whichever route produced the URI, a missing or empty host yields null, since there is
        // nothing to connect to.
        if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
            return uri;
        }

        return null;
    }

    /**
     * Only the first " -p" is rewritten, with or without a following space, so "-p22" and "-p 22"
     * both become ":22". URI.create throws on bad syntax; the catch turns that into null.
     */
    private URI parseUri(String input) {
        try {
            String rawInput = input;

            // turn ` -p port` into `:port`
            rawInput = rawInput.replaceFirst(" -p ?", ":");
            rawInput = rawInput.trim();

            return URI.create(rawInput);
        } catch (Exception ignored) {
        }

        return null;
    }

    private String normalizeInput(String input, String defaultScheme) {
        for (String scheme : SCHEMES) {
            if (input.startsWith(appendSpace(scheme))) {
                return input.replaceFirst("\\s+", "://");
            }
        }
        return String.format("%s://%s", defaultScheme, input);
    }

    /**
     * Accepts only lines of 2 to 5 words, and the 4- and 5-word forms need -l as the second word.
     * A non-numeric port makes parseInt throw, and the result is null. Example: "telnet host 2323"
     * gives host "host", no user and port 2323.
     */
    private URI parseTelnetCommand(String input) {
        try {
            String[] parts = input.split("\\s+");
            if (parts.length == 2) {
                // telnet host
                return ConnectionUriParser.create(parts[1], null, 23);
            }

            if (parts.length == 3) {
                // telnet host port
                return ConnectionUriParser.create(parts[1], null, Integer.parseInt(parts[2]));
            }

            if (parts.length == 4 && parts[1].trim().equals("-l")) {
                // telnet -l user host
                return ConnectionUriParser.create(parts[3], parts[2], 23);
            }

            if (parts.length == 5 && parts[1].trim().equals("-l")) {
                // telnet -l user host port
                return ConnectionUriParser.create(parts[3], parts[2], Integer.parseInt(parts[4]));
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    protected void postVisibilityEvent(boolean isVisible) {
        EventBus.getDefault().post(new FlagHolder(isVisible));
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Visibility changes are forwarded unchanged to the suggestions fragment.
     */
    @Override
    public void onHide() {
        suggestionsFragment.onHide();
    }

    @Override
    public void onShow() {
        suggestionsFragment.onShow();
    }

    @Override
    public int getTitleRes() {
        return R.string.quick_connect_title;
    }

    /**
     * greenrobot EventBus delivers on the posting thread by default, so the listener call is moved
     * to the UI thread.
     */
    @Subscribe
    public void onSessionCreated(final SessionCreatedEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectionSelected(event.connection);
                }
            }
        });
    }
}
