// Stand-in for the store's in-app billing service: the purchases that the store reports.
package com.bravovan.android.util;

import java.util.Set;

public class Inventory {
	private final Set<String> purchases;

	Inventory(Set<String> purchases) {
		this.purchases = purchases;
	}

	public boolean hasPurchase(String sku) {
		return purchases.contains(sku);
	}
}
