package com.games.gp.sdks.account;

/** Told when the mail dialog closes. */
public interface MailCloseListener {
	/**
	 * Called from the mail dialog's dismiss listener, on the main thread.
	 */
	void onClose();
}
