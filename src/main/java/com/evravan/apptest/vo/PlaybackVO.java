package com.evravan.apptest.vo;

import java.io.Serializable;

/**
 * @name PlaybackVO
 * @description A recorded form playback of a connection; playBackType "Login" or "Logout" says
 *              whether it logs in to or out of the application.
 */
public class PlaybackVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both ids are 0 until set.
	 */
	private int playbackId;
	private int appConnectionId;
	/**
	 * Expected "Login" or "Logout"; the setter stores any value, null included.
	 */
	private String playBackType;

	public int getPlaybackId() {
		return playbackId;
	}

	public void setPlaybackId(int playbackId) {
		this.playbackId = playbackId;
	}

	public int getAppConnectionId() {
		return appConnectionId;
	}

	public void setAppConnectionId(int appConnectionId) {
		this.appConnectionId = appConnectionId;
	}

	public String getPlayBackType() {
		return playBackType;
	}

	public void setPlayBackType(String playBackType) {
		this.playBackType = playBackType;
	}
}
