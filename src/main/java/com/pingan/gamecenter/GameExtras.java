/*
 * Key names for intent extras passed between game center screens, plus the fixed name and package
 * of the game hall app. Sender and receiver must use the same constant for a value to arrive.
 */
package com.pingan.gamecenter;

public final class GameExtras {

	public static final String PACKAGE_NAME_EXTRA = "STRING_PACKAGE_NAME";

	public static final String GAME_DOWNLOAD_INFO_EXTRA = "OBJ_GAME_DOWNLOAD_INFO";

	public static final String GAME_DOWNLOAD_PROGRESS_EXTRA = "INT_GAME_DOWNLOAD_PROGRESS";

    public static final String GAME_USER_EXTRA = "OBJ_GAME_USER";
    
    public static final String APKFILE_PATH_EXTRA = "STRING_APKFILE_PATH";
    
    public static final String GAME_HALL_NAME = "GameHall";
    
    /**
     * Not an extra key: this is the package name of the game hall app itself.
     */
    public static final String GAME_HALL_PACKAGE = "com.pingan.gamehall";

    public static final String IMAGE_INDEX_EXTRA = "IMAGE_INDEX";
    
    public static final String TARGET_ID_EXTRA = "TARGET_ID";

    public static final String IMAGE_UPLOAD_RESPONSE_EXTRA = "IMAGE_UPLOAD_RESPONSE";
	
	
}
