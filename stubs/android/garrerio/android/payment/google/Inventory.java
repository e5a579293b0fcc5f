// Stand-in for the in-app billing helper's Inventory: the purchases the user owns, which here are
// none (see IabHelper).
package garrerio.android.payment.google;

public class Inventory {

	public Purchase getPurchase(String sku) {
		return null;
	}
}
