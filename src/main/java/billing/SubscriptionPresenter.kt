package billing

/** Presents the state of the user's subscription; the main screen's header model holds one. */
class SubscriptionPresenter
