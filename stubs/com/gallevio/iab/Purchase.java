// Stand-in for the in-app billing helper's Purchase: the SKU of an item bought. Made only by
// code in this package (the tests), since no purchase flow here is ever paid.
package com.gallevio.iab;

public class Purchase {

	private String m_sku;

	Purchase(String sku) {
		m_sku = sku;
	}

	public String getSku() {
		return m_sku;
	}
}
