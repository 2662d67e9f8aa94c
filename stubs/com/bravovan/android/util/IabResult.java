// Stand-in for the store's in-app billing service: the outcome of a billing call.
package com.bravovan.android.util;

public class IabResult {
	private final boolean success;
	private final String message;

	/**
	 * Takes a success flag, not a billing response code.
	 */
	IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	public String toString() {
		return "IabResult: " + message;
	}
}
