package com.belvilor.android.demo.shoot.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * EditText holding @-mentioned users: each mention is inserted as its nickName text and counts
 * as long as that text is still in the field.
 */
public class REditText extends EditText {

	private final List<DuiPaiUserInfo> objects = new ArrayList<>();

	public REditText(Context context) {
		super(context);
	}

	public REditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObject(DuiPaiUserInfo user, String refer) {
		Editable text = getText();
		int start = Math.max(0, getSelectionStart());
		text.insert(start, user.nickName);
		objects.add(user);
	}

	public List<DuiPaiUserInfo> getObjects() {
		String text = getText().toString();
		List<DuiPaiUserInfo> present = new ArrayList<>();
		Set<String> uids = new HashSet<>();
		for (DuiPaiUserInfo user : objects) {
			if (user.nickName != null && text.contains(user.nickName) && uids.add(user.uid)) {
				present.add(user);
			}
		}
		return present;
	}

	public void setRObjectsList(List<DuiPaiUserInfo> users) {
		objects.clear();
		objects.addAll(users);
	}
}
