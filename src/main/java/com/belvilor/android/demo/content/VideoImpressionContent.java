/*
 * Holds hot and new impression tag lists plus a tag count and success flag from a reply.
 */
package com.belvilor.android.demo.content;

import com.android.duipai.presenter.store.model.Impression;
import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.GameDetailCallback;

public class VideoImpressionContent extends GameDetailCallback {

	@Expose
	public List<Impression> hotTag;
	
	@Expose
	public List<Impression> newTag;
	
	/**
	 * Read from the reply itself, not computed from the sizes of the two lists.
	 */
	@Expose
	public int tagCount;
	
	@Expose
	public boolean success;

}
