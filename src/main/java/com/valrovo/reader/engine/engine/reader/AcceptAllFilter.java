package com.valrovo.reader.engine.engine.reader;

final class AcceptAllFilter implements com.google.common.base.l {

	final FavBooksManager manager;

	AcceptAllFilter(FavBooksManager manager) {
        this.manager = manager;
    }

	@Override
	public final boolean a(final Object input) {
		return true;
	}
}
