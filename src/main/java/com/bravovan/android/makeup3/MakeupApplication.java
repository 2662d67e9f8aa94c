/*
 * Holds app-wide static state: the application context captured in onCreate, the locked flag that
 * the home screen reads and clears, the billing availability flag, and constants for store pages
 * and the unlock SKU. Everything is kept in static fields, so the unlock and billing flags reset
 * whenever the process restarts.
 */
package com.bravovan.android.makeup3;

import android.app.Application;
import android.content.Context;

public class MakeupApplication extends Application {
	
	/**
	 * Application details
	 */
	public static final String APP_PNAME = "com.bravovan.android.makeup3.free";
	public static final String PAID_APP_PNAME = "com.bravovan.android.makeup3";
	public static final String LINKED_APP_PNAME = "com.bravovan.android.makeup_free";
	public static final String LINKED_APP2_PNAME = "com.bravovan.android.makeup2_free";
	
	/**
	 * Set in onCreate; null before then, which the catch in getSelectedModelId absorbs.
	 */
	private static Context context;

	// Set 'true' to lock game, 'false' otherwise
	private static boolean isGameLocked = true;
	
	// In-app billing
	public static boolean isIAPAvailable = false;
	public static final String SKU_UNLOCK = "com.bravovan.android.makeup3.free.unlock";
	public static final int UNLOCK_ORDER_ID = 9077709;
	private static final String BASE64_PUBLIC_KEY_1 = "YOUR_BASE64_PUBLIC_KEY";
	private static final String BASE64_PUBLIC_KEY_2 = "";
	private static final String BASE64_PUBLIC_KEY_3 = "";
	private static String BASE64_PUBLIC_KEY = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		context = getApplicationContext();
	}
	
	public static Context getAppContext() {
		return context;
	}
	
    public static boolean isLocked() {
    	return isGameLocked;
    }
    
    public static void unlockGame() {
    	isGameLocked = false;
    }
    
	/**
	 * Fills BASE64_PUBLIC_KEY from the first constant on the first call and returns the cached
	 * value afterwards.
	 */
	public static String getBase64PublicKey() {
        if (BASE64_PUBLIC_KEY == null) {
            BASE64_PUBLIC_KEY = BASE64_PUBLIC_KEY_1;
        }
		
		return BASE64_PUBLIC_KEY;
	}
}
