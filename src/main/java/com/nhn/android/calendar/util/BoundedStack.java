/*
 * A Stack that removes its bottom elements on each push while its size exceeds maxSize, so a push
 * leaves at most maxSize + 1 items.
 */
package com.nhn.android.calendar.util;

import java.util.Stack;

public class BoundedStack<T extends Object> extends Stack<T> {
	private static final long serialVersionUID = 1L;
	private int maxSize;

	public BoundedStack(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public T push(T object) {
		while (this.size() > this.maxSize) {
			this.remove(0);
		}

		return super.push(object);
	}

}
