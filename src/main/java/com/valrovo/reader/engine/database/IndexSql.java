package com.valrovo.reader.engine.database;

final class IndexSql {
	// the note lists are ordered by last_modified_date
	static String INDEX_SQL = "create index note_last_modified_date on notes (last_modified_date);";
}
