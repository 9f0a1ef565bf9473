/*
 * Callback that receives each table-of-contents entry as PageInfo.parseToc reads it, in document
 * order.
 */
package com.valrovo.reader.engine.engine.reader;

public interface TocEntryListener {
  void onTocEntry(PageInfo pageInfo);
}
