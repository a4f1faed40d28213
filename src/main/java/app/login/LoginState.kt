package app.login

/** The step of the sign-in screen: nothing chosen yet, email and password, or enterprise SSO. */
sealed class LoginState {
    object Idle : LoginState()
    object Email : LoginState()
    object Sso : LoginState()
}
