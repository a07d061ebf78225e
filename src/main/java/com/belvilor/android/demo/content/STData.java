/*
 * Gson wrapper pairing an integer code with one STSData payload.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.STSData;

import unnamed.GameDetailCallback;

public class STData extends GameDetailCallback {
	@Expose
	public int code;
	@Expose
	public STSData data;
}
