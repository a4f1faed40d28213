package billing;

/** Implemented by a screen that closes once a purchase flow it started has gone through. */
public interface PurchaseFlowListener {
    void onPurchaseFlowFinished();
}
