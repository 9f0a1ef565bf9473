/*
 * The five tab kinds; their order in tabs sets the tab positions.
 */
package com.valrovo.books;

enum TabType {books, dic, lib, note, search}
