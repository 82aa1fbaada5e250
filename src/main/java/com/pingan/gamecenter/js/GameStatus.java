/*
 * Snapshot of one game's download and install state, serialized to JSON for the page by
 * getGameStatus and sent with the gameStatus callback after a failed install. Each factory sets
 * the status code and only the fields that state needs, so the rest keep their defaults of 0 or
 * null. Codes: 0 means nothing, 1 means installed, and negatives mark download-side states.
 */
package com.pingan.gamecenter.js;

import com.google.common.base.MoreObjects;

import java.io.Serializable;

public class GameStatus implements Serializable {
	public final static int STATUS_NON = 0;
	
	public final static int STATUS_INSTALLED = 1;

	/**
	 * The page tells states apart by these exact numbers, so changing a value changes what it
	 * shows.
	 */
	public final static int STATUS_DOWNLOADED = -1;
	
	public final static int STATUS_DOWNLOADING = -2;
	
	public final static int STATUS_FAILED = -3;
	
	public final static int STATUS_WAITING = -4;

	private static final long serialVersionUID = 1L;

	private String packageName;
	private int status;
	private int progress;
	private int versionCode;

	/**
	 * Private, so every instance comes from a factory and has a status.
	 */
	private GameStatus() {
	}

	/**
	 * progress is copied as given; versionCode stays 0.
	 */
	public static GameStatus downloading(String packageName, int progress) {
		GameStatus gameStatus = new GameStatus();
		gameStatus.status = STATUS_DOWNLOADING;
		gameStatus.packageName = packageName;
		gameStatus.progress = progress;
		return gameStatus;
	}
	
	public static GameStatus waiting(String packageName) {
		GameStatus gameStatus = new GameStatus();
		gameStatus.status = STATUS_WAITING;
		gameStatus.packageName = packageName;
		return gameStatus;
	}

	public static GameStatus failed(String packageName) {
		GameStatus gameStatus = new GameStatus();
		gameStatus.status = STATUS_FAILED;
		gameStatus.packageName = packageName;
		return gameStatus;
	}

	public static GameStatus downloaded(String packageName) {
		GameStatus gameStatus = new GameStatus();
		gameStatus.status = STATUS_DOWNLOADED;
		gameStatus.packageName = packageName;
		return gameStatus;
	}
	
	public static GameStatus non(String packageName) {
		GameStatus gameStatus = new GameStatus();
		gameStatus.status = STATUS_NON;
		gameStatus.packageName = packageName;
		return gameStatus;
	}
	
	/**
	 * versionCode is the installed version, which can be older than the one the page asked about.
	 */
	public static GameStatus installed(String packageName, int versionCode) {
		GameStatus gameStatus = new GameStatus();
		gameStatus.status = STATUS_INSTALLED;
		gameStatus.packageName = packageName;
		gameStatus.versionCode = versionCode;
		return gameStatus;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getStatus() {
		return status;
	}
	
	public int getProgress() {
		return progress;
	}

	public int getVersionCode() {
		return versionCode;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
		.add("status", status)
		.add("packageName", packageName)
		.add("versionCode", versionCode)
		.add("progress", progress)
		.toString();
	}
}
