// Stand-in for the Fortumo SDK's PaymentRequest: what PaymentRequestBuilder was told.
package com.fortumo.android;

public class PaymentRequest {

	private final String serviceId;
	private final String productName;

	PaymentRequest(String serviceId, String productName) {
		this.serviceId = serviceId;
		this.productName = productName;
	}

	String getServiceId() {
		return serviceId;
	}

	String getProductName() {
		return productName;
	}
}
