/*
 * Per-row model for one audio resource. It copies the resource's id, file name and download URL,
 * and holds the mutable download and playback state that the adapter and the listeners read and
 * write.
 */
package com.valrovo.audio;

public
final
class AudioItem
{
	public
	final BookResource audio;
	public
	String progressText;
	public
	int progressPercent;
	public
	int order;
	private
	final String title;
	private
	final String subtitle;
	public
	String downloadUrl;
	public
	String fileName;
	public
    int state;

	public static final int STATE_DOWNLOADING = 0;     // 正在下载
	public static final int STATE_INSTALLING  = 1;     // 正在安装
	public static final int STATE_DOWNLOADED  = 2;      // 已下载，显示播放按钮
	public static final int STATE_IDLE        = 3;      // 未下载，显示下载按钮
	public static final int STATE_PLAYING     = 4;      // 正在播放

	/**
	 * New items start idle; LoadResultCallback raises them to downloaded when the file is already
	 * on disk.
	 */
	public
	AudioItem ( BookResource item )
	{
		this.order = item.resourceId;
		this.fileName = item.fileName;
		this.title = item.caption;
		this.subtitle = item.desc;
		this.downloadUrl = item.getDownloadUrl();
		this.audio = item;
		state = STATE_IDLE;
	}
}
