package contracts

/** The info screen of sharing groups without their credentials: the info screens' view. */
typealias DoNotShareCredentialsView = views.SharingView

typealias DoNotShareCredentialsViewState = views.UseMultikeyViewState
