/*
 * Event carrying a source refer string and a photo-more flag. The flag stays false until
 * setPhotoMore is called.
 */
package com.belvilor.android.demo.content;

public class MediaMoreEvent {

	private boolean isPhotoMore;
	private String sourceRefer;

	public MediaMoreEvent(String sourceRefer) {
		this.sourceRefer = sourceRefer;
	}
	
	public boolean isPhotoMore() {
        return isPhotoMore;
    }
	
	public void setPhotoMore(boolean isPhotoMore) {
        this.isPhotoMore = isPhotoMore;
    }
	
	public String getSourceRefer() {
        return this.sourceRefer;
    }
	
	public void setSourceRefer(String sourceRefer) {
        this.sourceRefer = sourceRefer;
    }
}
