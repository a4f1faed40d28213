/*
 * Stand-in for Google Play's billing service, which cannot be had here. It knows the app's two
 * subscription products and their prices, holds no purchase, and answers every purchase request
 * "not paid". Only a test's own call to setPurchase records one.
 */
package playbilling;

import java.util.ArrayList;
import java.util.List;

public final class PlayBilling {
    /** A purchase as the store reports it. */
    public static final class Purchase {
        public final String sku;
        public final String purchaseToken;
        public final String originalJson;

        public Purchase(String sku, String purchaseToken, String originalJson) {
            this.sku = sku;
            this.purchaseToken = purchaseToken;
            this.originalJson = originalJson;
        }
    }

    /** A product as the store lists it: price in micros, as shown to the user, and its currency. */
    public static final class Product {
        public final String sku;
        public final long priceMicros;
        public final String formattedPrice;
        public final String currencyCode;

        Product(String sku, long priceMicros, String formattedPrice, String currencyCode) {
            this.sku = sku;
            this.priceMicros = priceMicros;
            this.formattedPrice = formattedPrice;
            this.currencyCode = currencyCode;
        }
    }

    private static final List<Product> products = new ArrayList<>();
    private static final List<String> purchaseRequests = new ArrayList<>();
    private static Purchase purchase;

    static {
        products.add(new Product("monthly_v5_9.99", 9_990_000L, "$9.99", "USD"));
        products.add(new Product("annual_v5_99.00", 99_000_000L, "$99.00", "USD"));
    }

    private PlayBilling() {
    }

    public static synchronized Product getProduct(String sku) {
        for (Product product : products) {
            if (product.sku.equals(sku)) {
                return product;
            }
        }
        return null;
    }

    /** The purchase the store holds for this user, or null. */
    public static synchronized Purchase getPurchase() {
        return purchase;
    }

    /** Starts the purchase flow for a product: the stand-in's answer is always "not paid" (null). */
    public static synchronized Purchase launchPurchase(String sku) {
        purchaseRequests.add(sku);
        return null;
    }

    /** The products that purchase flows were started for, oldest first. */
    public static synchronized List<String> getPurchaseRequests() {
        return new ArrayList<>(purchaseRequests);
    }

    /** For tests only: records a purchase, or clears it with null. */
    public static synchronized void setPurchase(Purchase newPurchase) {
        purchase = newPurchase;
    }

    /** For tests only: forgets the recorded purchase and the purchase requests. */
    public static synchronized void reset() {
        purchase = null;
        purchaseRequests.clear();
    }
}
