/*
 * A single no-argument callback, onClose, for a close notification.
 */
package com.games.gp.sdks.account;

public interface MailCloseListener {
	void onClose();
}
