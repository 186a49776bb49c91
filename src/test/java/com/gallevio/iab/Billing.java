package com.gallevio.iab;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** For tests outside this package: a paid purchase put into the billing stand-in, and its purchase flows seen. */
public class Billing {
	public static void buy(IabHelper helper, String sku) {
		helper.m_inventory.addPurchase(new Purchase(sku));
	}

	/** The billing stand-in, keeping the SKU of each purchase flow started. */
	public static class Flows extends IabHelper {
		public final List<String> m_skus = new ArrayList<String>();

		public Flows() {
			super(null, null);
		}

		@Override
		public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
			m_skus.add(sku);
			super.launchPurchaseFlow(act, sku, requestCode, listener, extraData);
		}
	}
}
