/*
 * Turns a JSON reply string into a net.sf.json JSONObject through JSONObject.fromObject.
 */
package com.example.edsport_android.tools;

import net.sf.json.JSONObject;

/**
 * Parses the backend's JSON replies.
 */
public class JsonUtiImp {

	public JSONObject returnvalue(String result) {
		return JSONObject.fromObject(result);
	}
}
