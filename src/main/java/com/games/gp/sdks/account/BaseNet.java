/*
 * Reads the common status and msg fields from a JSON response into a ProtocolHead for subclasses.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;

import org.json.JSONObject;

public abstract class BaseNet {	
	private final static String PARAM_MSG = "msg";
	private final static String PARAM_STATUS = "status";
	
	/**
	 * 解析请求返回的json字符串中，有成功失败标志的msg和status参数
	 * @param jsonObj
	 */
	protected ProtocolHead parseProtocolHead(JSONObject jsonObj) {
		// A missing key leaves that field at its ProtocolHead default; a null object or a value
		// that cannot be read as the expected type is logged and the whole result becomes null.
		ProtocolHead head = null;
		try {
			head = new ProtocolHead();
			
			if (jsonObj.has(PARAM_STATUS)) {
				head.status = jsonObj.getInt(PARAM_STATUS);
			}
			if (jsonObj.has(PARAM_MSG)) {
				head.msg = jsonObj.getString(PARAM_MSG);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			head = null;
		}
		
		return head;
	}
}
