/*
 * Receives a request's answer text or its failure message.
 */
package com.obsadex.cache;

public interface RequestListener {
	void onSuccess(String answer);

	void onFailed(String msg);
}
