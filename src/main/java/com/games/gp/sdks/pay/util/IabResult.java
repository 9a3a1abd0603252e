package com.games.gp.sdks.pay.util;

// The outcome of a billing call: a Play billing response code (0 = OK) and a message.
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		// Only 0 is success; every other code, including -1003, is a failure.
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
