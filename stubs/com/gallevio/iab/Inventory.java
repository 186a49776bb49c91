// Stand-in for the in-app billing helper's Inventory: the purchases owned, by SKU. Only code in this
// package adds to it (the tests, through addPurchase) or takes from it (IabHelper, on consume).
package com.gallevio.iab;

import java.util.HashMap;

public class Inventory {

	private HashMap<String, Purchase> m_purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return m_purchases.get(sku);
	}

	void addPurchase(Purchase p) {
		m_purchases.put(p.getSku(), p);
	}

	void erasePurchase(String sku) {
		m_purchases.remove(sku);
	}
}
