/*
 * Pairs a phone number with a display name, and defines equality and hashing on the phone number
 * alone.
 */
package com.android.duipai.presenter.store.model;

import unnamed.StringUtil2;

/**
 * 联系人的信息
 */
public class ContactInfo {

	private static final long serialVersionUID = -1227939717518142102L;

	public String displayName;// 显示名称
	public String phone;// 手机号码

	public ContactInfo() {
	}

	public ContactInfo(String phone) {
		this.phone = phone;
	}

	public ContactInfo(String phone, String name) {
		this.phone = phone;
		this.displayName = name;
	}

	@Override
	public boolean equals(Object o) {
		// displayName is ignored, so two contacts with the same phone but different names are
		// equal and collapse to one entry in a HashSet.
		return this == o
				|| o instanceof ContactInfo
				&& (phone == null ? ((ContactInfo) o).phone == null : phone.equals(((ContactInfo) o).phone));
	}

	@Override
	public int hashCode() {
		int result = 17;
		// For an empty phone, both branches give 17 * 31 + 0 = 527, since the empty string's hash
		// is 0.
		result = 31 * result + (StringUtil2.isEmpty(phone) ? 0 : phone.hashCode());
		return result;
	}
}
