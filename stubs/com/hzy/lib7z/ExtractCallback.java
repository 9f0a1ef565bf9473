/*
 * Stand-in for com.hzy.lib7z.ExtractCallback of hzy3774's AndroidUn7zip (com.hzy:un7zip, a JNI library that
 * no registry the build uses serves). Z7Extractor reports to it while it unpacks an archive: each entry it
 * writes, and the failure that stops it.
 */
package com.hzy.lib7z;

public abstract class ExtractCallback {

	public abstract void onProgress(String name, long size);

	public abstract void onError(int errorCode, String message);
}
