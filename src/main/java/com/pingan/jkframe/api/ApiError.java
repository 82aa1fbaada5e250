/*
 * Defines the error carried by ApiException, plus three shared instances ApiClient reports for its
 * own failures: a JSON parse failure, a non-200 status and a decryption failure. Interface fields
 * are implicitly static and final, so these are single shared objects, and each nested class
 * returns one fixed English message.
 */
package com.pingan.jkframe.api;

import java.io.Serializable;

/**
 * @describe 服务器返回错误信息
 */
public interface ApiError extends Serializable {

	/**
	 * @describe 错误详细信息
	 */
	public String getErrorMessage();
  
	
	/** 当解析返回的json数据出现错误时 */
	public static ApiGsonError GSON_ERROR =new ApiGsonError();
	/** 当http返回码不是200时 */
	public static ApiInternalError INTERNAL_ERROR =new ApiInternalError();
	/** 解密错误信息 */
	public static ApiDecryptionError DECRYPTION_ERROR=new ApiDecryptionError();
	/**
	 * @describe 服务器内部错误
	 */
	public static final class ApiInternalError implements ApiError {
		private static final long serialVersionUID = 1L;
		@Override
		public final String getErrorMessage() {
			return "server internal error.";
		}
	}
	/**
	 * @describe 解析json错误
	 */
	public static final class ApiGsonError implements ApiError {
		private static final long serialVersionUID = 1L;
		@Override
		public final String getErrorMessage() {
			return "json format error.";
		}
	}
	/**
	 * @describe 解密错误
	 */
	public static final class ApiDecryptionError implements ApiError {
		private static final long serialVersionUID = 1L;
		@Override
		public final String getErrorMessage() {
			return "server decryption error.";
		}
	}
	

	

}
