package com.valrovo.reader.engine.database;

import java.util.Observable;

/*
 * Tells the observers of the database (DatabaseHelper.addObserver) about changed books.
 */
final class ChangeNotifier extends Observable {
	final DatabaseHelper database;

	ChangeNotifier(DatabaseHelper database) {
		this.database = database;
	}

	@Override
	public final void setChanged() {
		super.setChanged();
	}
}
