package com.valrovo.reader.engine.engine;

/** A range of out.xml (byte offsets) that the reader shows as one block. */
public final class BlockRange {
    public int start;
    public int end;
}
