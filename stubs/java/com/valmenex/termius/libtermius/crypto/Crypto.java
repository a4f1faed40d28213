/*
 * Part of the stand-in for the native libtermius layer: the team-key box's entry points (see
 * CryptoSystem).
 */
package com.valmenex.termius.libtermius.crypto;

public final class Crypto {
    private Crypto() {}

    public static final class Systems {
        private Systems() {}

        /** Opens boxes that the pair's owner sealed for itself. */
        public static CryptoSystem FromKeyPair(KeyPair keyPair) {
            return new CryptoSystem(keyPair.publicKey, keyPair.privateKey);
        }

        /**
         * Checks a team key that the owner sealed for a member: the system's last error is 0 when
         * the box opens with the owner's public key and the member's private key.
         */
        public static CryptoSystem ForMember(byte[] ownerPublicKey, byte[] memberPrivateKey, byte[] encryptedTeamKey) {
            CryptoSystem system = new CryptoSystem(ownerPublicKey, memberPrivateKey);
            system.decrypt(encryptedTeamKey);
            return system;
        }
    }
}
