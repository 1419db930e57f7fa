/*
 * Generic server reply: a status head plus a typed body.
 */
package com.games.gp.sdks.account;

public class Protocol<T> {
	public ProtocolHead head;
	public T body;
}
