package crypto

/** Key pairs of the encrypted-session sign-in; the stand-in backend's sign-in needs none. */
class KeyPairFactory
