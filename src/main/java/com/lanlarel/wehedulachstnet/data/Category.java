/*
 * Holds a numeric category id paired with the string resource id of its display name.
 */
package com.lanlarel.wehedulachstnet.data;

public class Category {
	
	private int _id;
	private int _resId;

	public Category(int id, int resId) {
		this._id = id;
		this._resId = resId;
	}

	public int GetId() {
		return this._id;
	}

	public int GetResId() {
		return this._resId;
	}

}
