/*
 * Wraps one JSch session, with the calls meant to come in order: construct, then optionally set a
 * password or add keys, then connect, then open shells or SFTP on that same session. Strict host
 * key checking goes to a repository that asks the prompter on every check and stores nothing, so a
 * host key is never remembered between connections. Password, passphrase and keyboard-interactive
 * questions go through the prompter too, and a null answer ends that method. The keystore identity
 * has the keystore signature sign the login after the prompter unlocks it, then re-wraps the DER
 * result as an SSH ECDSA signature blob.
 */
package com.valmenex.termius.libtermius;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.Identity;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.util.Arrays;

/**
 * Stand-in for the app's native SSH library, which cannot be had here: one SSH connection (host key
 * check, password, key and keyboard-interactive authentication, shell channels, SFTP), done by
 * the JSch library. Every question the server's side raises goes to the {@link Prompter}, which
 * may block until the user answers.
 */
public final class SshClient {

    /** Answers the questions of a connection; a null answer cancels it. */
    public interface Prompter {
        /** key: the host's public key in base64, as known_hosts files hold it. */
        boolean acceptHostKey(String host, int port, String keyType, String fingerprint, String key);

        String password(String user, String host);

        String passphrase(String keyName);

        String[] interactive(String instruction, String[] prompts, boolean[] echo);

        /** The keystore key's signature may sign once the user has unlocked it (a biometric check). */
        default boolean unlockKey(String keyName, Signature signature) {
            return false;
        }
    }

    private final JSch jsch = new JSch();
    private final String host;
    private final int port;
    private final Prompter prompter;
    private final Session session;

    public SshClient(String host, int port, String user, Prompter prompter) throws IOException {
        this.host = host;
        this.port = port;
        this.prompter = prompter;
        try {
            session = jsch.getSession(user, host, port);
        } catch (JSchException e) {
            throw new IOException(e.getMessage(), e);
        }
        session.setConfig("StrictHostKeyChecking", "yes");
        session.setConfig("PreferredAuthentications", "publickey,password,keyboard-interactive");
        session.setHostKeyRepository(new AskingHostKeys());
        session.setUserInfo(new Questions());
    }

    public void setPassword(String password) {
        if (password != null && !password.isEmpty()) session.setPassword(password);
    }

    /** A private key in OpenSSH or PEM form; its passphrase is asked for when null and needed. */
    public void addKey(String name, byte[] privateKey, byte[] publicKey, String passphrase) throws IOException {
        try {
            jsch.addIdentity(name, privateKey, publicKey,
                    passphrase == null ? null : passphrase.getBytes());
        } catch (JSchException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * A key whose private half stays in the device keystore: the login is signed by the signature
     * (SHA256withECDSA over the key, ecdsa-sha2-nistp256), after the prompter has unlocked it.
     */
    public void addKeystoreKey(String name, byte[] publicKeyBlob, Signature signature) throws IOException {
        try {
            jsch.addIdentity(new KeystoreIdentity(name, publicKeyBlob, signature), null);
        } catch (JSchException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public void connect(int timeoutMillis) throws IOException {
        try {
            session.connect(timeoutMillis);
        } catch (JSchException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public boolean isConnected() {
        return session.isConnected();
    }

    public void disconnect() {
        session.disconnect();
    }

    /** Opens a shell on a pseudo terminal; what it prints goes to out. */
    public Shell openShell(String term, int columns, int rows, OutputStream out) throws IOException {
        try {
            ChannelShell channel = (ChannelShell) session.openChannel("shell");
            channel.setPtyType(term, columns, rows, 0, 0);
            channel.setOutputStream(out, true);
            channel.setExtOutputStream(out, true);
            OutputStream in = channel.getOutputStream();
            channel.connect();
            return new Shell(channel, in);
        } catch (JSchException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public com.valmenex.termius.libtermius.sftp.SftpClient openSftp() throws IOException {
        return new com.valmenex.termius.libtermius.sftp.SftpClient(session);
    }

    /** The shell channel: what is written reaches the remote shell's input. */
    public static final class Shell {
        private final ChannelShell channel;
        private final OutputStream in;

        Shell(ChannelShell channel, OutputStream in) {
            this.channel = channel;
            this.in = in;
        }

        public void write(byte[] bytes) throws IOException {
            in.write(bytes);
            in.flush();
        }

        public void resize(int columns, int rows) {
            channel.setPtySize(columns, rows, 0, 0);
        }

        public boolean isOpen() {
            return channel.isConnected() && !channel.isClosed();
        }

        public void close() {
            channel.disconnect();
        }
    }

    private final class KeystoreIdentity implements Identity {
        private static final String ALGORITHM = "ecdsa-sha2-nistp256";
        private final String name;
        private final byte[] publicKeyBlob;
        private final Signature signature;

        KeystoreIdentity(String name, byte[] publicKeyBlob, Signature signature) {
            this.name = name;
            this.publicKeyBlob = publicKeyBlob;
            this.signature = signature;
        }

        /** RFC 5656: string algorithm, string (mpint r, mpint s); DER integers are mpints already. */
        @Override
        public byte[] getSignature(byte[] data) {
            if (!prompter.unlockKey(name, signature)) return null;
            try {
                signature.update(data);
                byte[] der = signature.sign();
                int rStart = 4;
                int rLength = der[3];
                int sLength = der[rStart + rLength + 1];
                ByteArrayOutputStream rs = new ByteArrayOutputStream();
                writeString(rs, Arrays.copyOfRange(der, rStart, rStart + rLength));
                writeString(rs, Arrays.copyOfRange(der, rStart + rLength + 2, rStart + rLength + 2 + sLength));
                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                writeString(blob, ALGORITHM.getBytes(StandardCharsets.US_ASCII));
                writeString(blob, rs.toByteArray());
                return blob.toByteArray();
            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        private void writeString(ByteArrayOutputStream out, byte[] bytes) {
            out.write(bytes.length >>> 24);
            out.write(bytes.length >>> 16);
            out.write(bytes.length >>> 8);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }

        @Override public boolean setPassphrase(byte[] passphrase) { return true; }
        @Override public byte[] getPublicKeyBlob() { return publicKeyBlob; }
        @Override public String getAlgName() { return ALGORITHM; }
        @Override public String getName() { return name; }
        @Override public boolean isEncrypted() { return false; }
        @Override public void clear() { }
    }

    private final class AskingHostKeys implements HostKeyRepository {
        @Override
        public int check(String hostName, byte[] key) {
            try {
                HostKey hostKey = new HostKey(host, key);
                return prompter.acceptHostKey(host, port, hostKey.getType(), hostKey.getFingerPrint(jsch), hostKey.getKey())
                        ? OK : NOT_INCLUDED;
            } catch (JSchException e) {
                return NOT_INCLUDED;
            }
        }

        @Override public void add(HostKey hostkey, UserInfo ui) { }
        @Override public void remove(String host, String type) { }
        @Override public void remove(String host, String type, byte[] key) { }
        @Override public String getKnownHostsRepositoryID() { return "prompter"; }
        @Override public HostKey[] getHostKey() { return new HostKey[0]; }
        @Override public HostKey[] getHostKey(String host, String type) { return new HostKey[0]; }
    }

    private final class Questions implements UserInfo, UIKeyboardInteractive {
        private String password;
        private String passphrase;

        @Override public String getPassphrase() { return passphrase; }
        @Override public String getPassword() { return password; }

        @Override
        public boolean promptPassword(String message) {
            password = prompter.password(session.getUserName(), host);
            return password != null;
        }

        @Override
        public boolean promptPassphrase(String message) {
            passphrase = prompter.passphrase(message);
            return passphrase != null;
        }

        @Override public boolean promptYesNo(String message) { return false; }
        @Override public void showMessage(String message) { }

        @Override
        public String[] promptKeyboardInteractive(String destination, String name, String instruction,
                                                  String[] prompt, boolean[] echo) {
            return prompter.interactive(instruction, prompt, echo);
        }
    }
}
