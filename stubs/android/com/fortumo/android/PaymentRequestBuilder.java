// Stand-in for the Fortumo SDK's PaymentRequestBuilder. Only the service id and product name go
// into the stand-in's payment broadcast; the secret, text and icon are not used.
package com.fortumo.android;

public class PaymentRequestBuilder {

	private String serviceId;
	private String productName;

	public PaymentRequestBuilder setService(String serviceId, String inAppSecret) {
		this.serviceId = serviceId;
		return this;
	}

	public PaymentRequestBuilder setDisplayString(String displayString) {
		return this;
	}

	public PaymentRequestBuilder setIcon(int icon) {
		return this;
	}

	public PaymentRequestBuilder setConsumable(boolean consumable) {
		return this;
	}

	public PaymentRequestBuilder setProductName(String productName) {
		this.productName = productName;
		return this;
	}

	public PaymentRequest build() {
		return new PaymentRequest(serviceId, productName);
	}
}
