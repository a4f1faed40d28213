package token

/**
 * The backend's token endpoints of the encrypted-session sign-in. The stand-in backend signs in
 * with email and password alone, so the sign-in keeps this without calling it.
 */
class TokenApi
