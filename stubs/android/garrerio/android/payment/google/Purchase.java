// Stand-in for the in-app billing helper's Purchase: an order for a product (sku). Only a test
// makes one (see IabHelper.setTestPurchase).
package garrerio.android.payment.google;

public class Purchase {

	private final String sku;
	private final String orderId;

	public Purchase(String sku, String orderId) {
		this.sku = sku;
		this.orderId = orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}
}
