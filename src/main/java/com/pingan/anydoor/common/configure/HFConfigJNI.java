/*
 * Declares static native methods implemented in native code through JNI; each returns a String,
 * and all but getYZTKey take a String argument.
 */
package com.pingan.anydoor.common.configure;

/**
 * Description:用JNI技术做一些安全相关的开发
 * 
 */
public class HFConfigJNI
{
	public static native String getWiFiKey(String key);
	
	public static native String getYZTKey();
	
	public static native String getTalkingDataAppId(String key);
	
	//PCenter SRA加密算法 获取私钥
	public static native String getPcenterSRAPrikey(String key);
	//PCenter SRA加密算法 获取公钥
	public static native String getPcenterSRAPubKey(String key);
}
