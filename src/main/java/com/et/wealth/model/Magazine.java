/*
 * Holds an issue's product id and content address as plain settable fields; both start null and
 * nothing checks them.
 */
package com.et.wealth.model;

public class Magazine {
	private String productId;
	private String contentUrl;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
