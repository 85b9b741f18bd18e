/*
 * Stand-in for the framework's BaseController, which is outside code not available here: wraps a
 * controller's outcome as a JSON String {"success":true,"data":...} made with fastjson.
 */
package com.melnelor.bdf.framework.core.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public abstract class BaseController {

	protected String success() {
		return success(null);
	}

	protected String success(Object data) {
		return success(data, false);
	}

	/**
	 * With isJson the data is a String that already holds JSON and goes in as JSON, not quoted.
	 */
	protected String success(Object data, boolean isJson) {
		JSONObject result = new JSONObject(true);
		result.put("success", true);
		result.put("data", isJson ? JSON.parse((String) data) : data);
		return result.toJSONString();
	}
}
