package com.belvilor.android.demo.data;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.belvilor.android.demo.content.CardContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameDetailCallback;
import unnamed.JsonParser;

@RunWith(RobolectricTestRunner.class)
public class ContentIntentTest {

    @Test
    public void contentParsedFromServerJsonSurvivesAnIntent() {
        CardContent content = JsonParser.parse("{\"success\":true,\"last_pos\":-1,\"cards\":[{\"ct\":\"photo\","
                + "\"video\":{\"wid\":\"w1\",\"type\":2,\"music\":{\"musicId\":\"m1\"},\"game\":{\"gid\":2},"
                + "\"userInfo\":{\"uid\":\"u1\",\"nickName\":\"Ann\"}},"
                + "\"photo\":{\"id\":\"p1\",\"bigImgUrl\":\"http://x/p1.jpg\"}}]}", CardContent.class);
        // the way FacePhotoActivity and GameVideoDetailListActivity hand their content on
        Intent intent = new Intent().putExtra("content", (GameDetailCallback) content);

        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        CardContent back = (CardContent) received.getSerializableExtra("content");
        CardContent.Card card = back.cards.get(0);
        assertEquals(-1, back.last_pos);
        assertEquals("w1", card.video.wid);
        assertEquals("Ann", card.video.userInfo.nickName);
        assertEquals("m1", card.video.music.musicId);
        assertEquals(2, card.video.game.gid);
        assertEquals("http://x/p1.jpg", card.photo.bigImgUrl);
    }
}
