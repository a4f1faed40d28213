/*
 * Stand-in for the device's hardware-backed "AndroidKeyStore", which the JVM that hosts the app
 * here (Robolectric) does not have. It keeps secret keys in memory for the life of the process:
 * KeyGenerator "AES" makes a key for the alias of the KeyGenParameterSpec it is given and stores
 * it, and the KeyStore hands it out as a SecretKeyEntry. KeyPairGenerator "EC" makes a key pair for the
 * alias of its KeyGenParameterSpec (on the spec's curve, P-256 by default), handed out as a
 * PrivateKeyEntry whose certificate carries the public key. It is installed by the test run, as a
 * device would have it; the app only asks for it by name.
 */
package devicekeystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * A device keystore gives its key objects no exportable material, so their getEncoded returns
 * null; the keys here are software keys (SecretKeySpec, or a pair from the JVM's EC provider), and
 * their getEncoded returns the raw key bytes or PKCS#8.
 */
public final class AndroidKeyStoreProvider extends Provider {
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, java.security.KeyPair> PAIRS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "In-memory stand-in for the device keystore");
        put("KeyStore.AndroidKeyStore", KeyStoreImpl.class.getName());
        put("KeyGenerator.AES", AesKeyGenerator.class.getName());
        put("KeyPairGenerator.EC", EcKeyPairGenerator.class.getName());
    }

    public static final class KeyStoreImpl extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            java.security.KeyPair pair = PAIRS.get(alias);
            return pair != null ? pair.getPrivate() : KEYS.get(alias);
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            java.security.KeyPair pair = PAIRS.get(alias);
            if (pair != null) {
                // The chain is one PublicKeyCertificate, built again on each call. A device
                // keystore returns a signed, self-signed X.509 certificate here.
                return new KeyStore.PrivateKeyEntry(pair.getPrivate(), engineGetCertificateChain(alias));
            }
            SecretKey key = KEYS.get(alias);
            return key == null ? null : new KeyStore.SecretKeyEntry(key);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[] {certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            java.security.KeyPair pair = PAIRS.get(alias);
            return pair == null ? null : new PublicKeyCertificate(pair.getPublic());
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // A device keystore reports when each entry was made; this stub gives null for every
            // alias.
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
            PAIRS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            java.util.Set<String> aliases = new java.util.HashSet<>(KEYS.keySet());
            aliases.addAll(PAIRS.keySet());
            return Collections.enumeration(aliases);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias) || PAIRS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size() + PAIRS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** Reads alias and size from the app's KeyGenParameterSpec by name: it is a platform class. */
    public static final class AesKeyGenerator extends KeyGeneratorSpi {
        private String alias;
        private int keySize = 256;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random) {
            this.random = random;
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            try {
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
                if (size > 0) {
                    keySize = size;
                }
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is needed", e);
            }
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            this.keySize = keySize;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[keySize / 8];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            if (alias != null) {
                KEYS.put(alias, key);
            }
            return key;
        }
    }

    /** An EC key pair for the alias of the app's KeyGenParameterSpec (read by name, a platform class). */
    public static final class EcKeyPairGenerator extends java.security.KeyPairGeneratorSpi {
        private String alias;
        private AlgorithmParameterSpec curve = new java.security.spec.ECGenParameterSpec("secp256r1");

        @Override
        public void initialize(int keysize, SecureRandom random) {
            curve = new java.security.spec.ECGenParameterSpec(keysize == 384 ? "secp384r1" : keysize == 521 ? "secp521r1" : "secp256r1");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            try {
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                Object spec = params.getClass().getMethod("getAlgorithmParameterSpec").invoke(params);
                if (spec != null) {
                    curve = (AlgorithmParameterSpec) spec;
                }
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is needed", e);
            }
        }

        @Override
        public java.security.KeyPair generateKeyPair() {
            try {
                // The JVM's own EC implementation (the first provider that is not this one) makes the pair.
                java.security.KeyPairGenerator generator = null;
                for (java.security.Provider provider : java.security.Security.getProviders("KeyPairGenerator.EC")) {
                    if (!(provider instanceof AndroidKeyStoreProvider)) {
                        generator = java.security.KeyPairGenerator.getInstance("EC", provider);
                        break;
                    }
                }
                if (generator == null) {
                    throw new java.security.NoSuchAlgorithmException("No EC key pair generator");
                }
                generator.initialize(curve);
                java.security.KeyPair pair = generator.generateKeyPair();
                if (alias != null) {
                    PAIRS.put(alias, pair);
                }
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The self-signed certificate a device keystore keeps beside a key pair: here only its public key. */
    static final class PublicKeyCertificate extends Certificate {
        private final java.security.PublicKey publicKey;

        PublicKeyCertificate(java.security.PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public byte[] getEncoded() {
            // A real X.509 certificate encodes as the whole DER certificate; this returns only the
            // public key's own encoding.
            return publicKey.getEncoded();
        }

        @Override
        public void verify(java.security.PublicKey key) {
        }

        @Override
        public void verify(java.security.PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "Certificate of " + publicKey;
        }

        @Override
        public java.security.PublicKey getPublicKey() {
            return publicKey;
        }
    }
}
