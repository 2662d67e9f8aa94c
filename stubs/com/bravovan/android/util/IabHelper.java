// Stand-in for the store's in-app billing service, which can't be had here: setup succeeds and the
// inventory holds only what a test records, so the game stays locked.
package com.bravovan.android.util;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IabHelper {
	private static final Set<String> purchases = new HashSet<String>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * For tests only: the purchases that later inventory queries report (none clears them).
	 */
	public static void setPurchasesForTest(String... skus) {
		purchases.clear();
		purchases.addAll(Arrays.asList(skus));
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Always reports success at once, whereas the billing helper it imitates binds the store's
		// service and reports when connected.
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refreshed."),
				new Inventory(new HashSet<String>(purchases)));
	}

	public void dispose() {
	}
}
