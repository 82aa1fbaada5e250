/*
 * One download job: the URL to fetch and the path to save it at.
 */
package com.pingan.anydoor.library.http.easyretrofit.download.db;

public class DownLoadEntity {
    public String url;
    /** Full path of the file to write. */
    public String saveName;
}
