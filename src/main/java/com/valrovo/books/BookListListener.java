package com.valrovo.books;

public interface BookListListener {
	void onMove(int oldPosition, int newPosition);
	void onStateChanged(boolean state);
}
