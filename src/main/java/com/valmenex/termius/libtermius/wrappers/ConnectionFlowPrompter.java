/*
 * Links a connection's thread with the flow screen. Each question becomes a Request, and the
 * connection thread blocks on that Request's future until answer or detach completes it. The
 * constructor registers each prompter by session id in a static map, so the screen, started with
 * that id, can find it through get and attach to it. The volatile outcome fields let a screen that
 * attaches late replay the open question or the final state. Host keys are checked against the
 * stored known hosts, and a key the user accepts is saved there.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.content.Context;
import android.content.Intent;

import androidx.biometric.BiometricPrompt;

import com.server.auditor.ssh.client.app.App;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.valmenex.termius.libtermius.SshClient;

import java.security.Signature;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

/**
 * Answers a connection's questions (host key, password, key passphrase, keyboard-interactive, biometric unlock) by
 * asking the user in the connection flow screen, which it starts over the current one. A host
 * key already trusted for that address is accepted without asking. The connection's thread waits
 * for the answer; closing the screen answers null, which cancels the login.
 */
public final class ConnectionFlowPrompter implements SshClient.Prompter {

    public enum Kind { HOST_KEY, PASSWORD, PASSPHRASE, INTERACTIVE, BIOMETRIC }

    /** One question waiting for the user. */
    public static final class Request {
        public final Kind kind;
        public final String hostTitle;
        public final String keyType;
        public final String fingerprint;
        public final String instruction;
        public final String[] prompts;
        final CompletableFuture<Object> answer = new CompletableFuture<>();

        Request(Kind kind, String hostTitle, String keyType, String fingerprint, String instruction, String[] prompts) {
            this.kind = kind;
            this.hostTitle = hostTitle;
            this.keyType = keyType;
            this.fingerprint = fingerprint;
            this.instruction = instruction;
            this.prompts = prompts;
        }
    }

    /** The flow screen of one connection; told on the connection's thread. */
    public interface Listener {
        void onRequest(Request request);

        void onConnected();

        void onFailed(String message);

        /** Connected, but the startup snippet cannot run. */
        void onSnippetError(String message);
    }

    public static final String EXTRA_SESSION_ID = "session_id";

    /**
     * Entries are added by the constructor and removed in onConnected, or in detach once a failure
     * is recorded. A failed flow therefore stays findable until its screen closes.
     */
    private static final Map<Integer, ConnectionFlowPrompter> prompters = new ConcurrentHashMap<>();

    private final int sessionId;
    private final String hostTitle;
    private final ConnectionLogger logger;
    /**
     * The question the connection thread is blocked on, or null. Set by ask, cleared by answer or
     * by ask once its future completes.
     */
    private volatile Request current;
    private volatile Listener listener;
    private volatile String failure;
    private volatile String snippetError;
    private volatile boolean connected;
    /**
     * Set when the screen detaches and reset by each new question. While set, onFailed does not
     * reopen the screen the user closed.
     */
    private volatile boolean closedByUser;

    public ConnectionFlowPrompter(int sessionId, String hostTitle, ConnectionLogger logger) {
        this.sessionId = sessionId;
        this.hostTitle = hostTitle;
        this.logger = logger;
        prompters.put(sessionId, this);
    }

    public static ConnectionFlowPrompter get(int sessionId) {
        return prompters.get(sessionId);
    }

    public int getSessionId() {
        return sessionId;
    }

    public ConnectionLogger getLogger() {
        return logger;
    }

    public String getHostTitle() {
        return hostTitle;
    }

    /** The screen attaches; it is told at once of the open question or the outcome. */
    public void attach(Listener listener) {
        this.listener = listener;
        // Replays at most one state, checked in this order, so a screen opened by showFlow sees
        // what opened it. A snippet error and connected never both hold, since the transport's
        // onConnected reports only one of them.
        Request request = current;
        if (request != null) listener.onRequest(request);
        else if (snippetError != null) listener.onSnippetError(snippetError);
        else if (failure != null) listener.onFailed(failure);
        else if (connected) listener.onConnected();
    }

    public void detach() {
        listener = null;
        closedByUser = true;
        // A connection still logging in stays registered so showFlow can reopen the screen for its
        // next question. A connected one was already removed in onConnected.
        if (failure != null) prompters.remove(sessionId);
        Request request = current;
        // Completing with null wakes the waiting ask; every caller treats null as a refusal or a
        // missing secret, which cancels the login.
        if (request != null) request.answer.complete(null);
    }

    /** The user's answer: Boolean for a host key, String for a secret, String[] for prompts. */
    public void answer(Request request, Object value) {
        // Clears current only if it still holds this request, so a late answer cannot wipe a newer
        // question. Completing an already completed future does nothing, so an answer after detach
        // is ignored.
        if (current == request) current = null;
        request.answer.complete(value);
    }

    public void onConnected() {
        connected = true;
        // No more questions come once connected, so the registry lets go of this prompter.
        prompters.remove(sessionId);
        Listener l = listener;
        if (l != null) l.onConnected();
    }

    public void onFailed(String message) {
        failure = message;
        Listener l = listener;
        if (l != null) l.onFailed(message);
        else if (!closedByUser) showFlow();
    }

    public void onSnippetError(String message) {
        snippetError = message;
        Listener l = listener;
        if (l != null) l.onSnippetError(message);
        else showFlow();
    }

    private Object ask(Request request) {
        // Set before telling or starting the screen, so a screen that attaches after showFlow
        // replays this request in attach.
        current = request;
        closedByUser = false;
        Listener l = listener;
        if (l != null) l.onRequest(request);
        else showFlow();
        try {
            // Blocks the connection thread until answer or detach completes the future; an
            // interrupt yields null, like a cancel.
            return request.answer.get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        } finally {
            if (current == request) current = null;
        }
    }

    private void showFlow() {
        Context context = TermiusApplication.getAppContext();
        // The application context starts the activity, and Android requires FLAG_ACTIVITY_NEW_TASK
        // when a non-activity context does so.
        context.startActivity(new Intent(context, NewConnectionFlowActivity.class)
                .putExtra(EXTRA_SESSION_ID, sessionId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static String knownHostName(String host, int port) {
        // Port 22 gives the bare host; for example host h on port 2222 gives "[h]:2222".
        return port == 22 ? host : "[" + host + "]:" + port;
    }

    @Override
    public boolean acceptHostKey(String host, int port, String keyType, String fingerprint, String key) {
        KnownHostsDBAdapter knownHosts = App.getInstance().getKnownHostsDBAdapter();
        String name = knownHostName(host, port);
        // Stored and compared as one string: key type, a space, then the key.
        String publicKey = keyType + " " + key;
        KnownHostsDBModel known = null;
        // If several non-deleted rows share the name, the last one wins.
        for (KnownHostsDBModel item : knownHosts.getItemListWhichNotDeleted()) {
            if (name.equals(item.getHostname())) known = item;
        }
        if (known != null && publicKey.equals(known.getPublicKey())) {
            logger.log("Host key of " + name + " is trusted: " + fingerprint);
            return true;
        }
        logger.log((known == null ? "Unknown host key of " : "Changed host key of ") + name + ": " + fingerprint);
        Object answer = ask(new Request(Kind.HOST_KEY, hostTitle, keyType, fingerprint, null, null));
        // Anything but an explicit TRUE, including null from a closed screen, rejects the key and
        // saves nothing.
        if (!Boolean.TRUE.equals(answer)) return false;
        // A new host gets a row; an accepted changed key overwrites the stored one.
        if (known == null) {
            knownHosts.add(new KnownHostsDBModel(name, publicKey));
        } else {
            known.setPublicKey(publicKey);
            knownHosts.update(known);
        }
        return true;
    }

    @Override
    public String password(String user, String host) {
        // The cast expects the screen to answer with a String; null cancels the login.
        return (String) ask(new Request(Kind.PASSWORD, hostTitle, null, null, null, null));
    }

    @Override
    public String passphrase(String keyName) {
        return (String) ask(new Request(Kind.PASSPHRASE, hostTitle, null, null, keyName, null));
    }

    /** The biometric step's prompt unlocks the signature through the crypto object it is handed. */
    @Override
    public boolean unlockKey(String keyName, Signature signature) {
        // Stored before asking, so the biometric step can hand this signature's crypto object to
        // its prompt.
        AppStorage.getInstance().setCryptoObject(new BiometricPrompt.CryptoObject(signature));
        return Boolean.TRUE.equals(ask(new Request(Kind.BIOMETRIC, hostTitle, null, null, keyName, null)));
    }

    @Override
    public String[] interactive(String instruction, String[] prompts, boolean[] echo) {
        // The screen must answer with a String array; null cancels.
        return (String[]) ask(new Request(Kind.INTERACTIVE, hostTitle, null, null, instruction, prompts));
    }
}
