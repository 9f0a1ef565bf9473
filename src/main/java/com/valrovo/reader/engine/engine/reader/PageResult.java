package com.valrovo.reader.engine.engine.reader;

/**
 * Page lookup result: the matched page or null, with maximum page and volume numbers.
 */
public final class PageResult {
    public PageModelEntity page;
    public int maxPage;
    public int maxVolume;
}
