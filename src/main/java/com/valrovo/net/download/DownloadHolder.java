/*
 * Holds the single DownloadManager, built when this class is first initialised; the JVM's class
 * initialisation makes that creation happen once, even across threads.
 */
package com.valrovo.net.download;

final class DownloadHolder {
    static final DownloadManager manager = new DownloadManager();
}
