/*
 * Event carrying a list of cards and a photo-more flag. The flag starts false and changes only
 * through setPhotoMore.
 */
package com.belvilor.android.demo.content;

import com.belvilor.android.demo.content.CardContent.Card;

import java.util.List;

public class MediaContentEvent {

	private List<Card> cards;
	private boolean isPhotoMore;

	public MediaContentEvent(List<Card> cards) {
		this.cards = cards;
	}
	
	public List<Card> getCards() {
		return cards;
	}
	
	public void setCards(List<Card> cards) {
		this.cards = cards;
	}
	
	public boolean isPhotoMore() {
        return isPhotoMore;
    }
	
	public void setPhotoMore(boolean isPhotoMore) {
        this.isPhotoMore = isPhotoMore;
    }
}
