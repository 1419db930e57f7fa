/*
 * Status code and message heading a Protocol reply.
 */
package com.games.gp.sdks.account;

public class ProtocolHead {
	public int status;
	public String msg;
}
