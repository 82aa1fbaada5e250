/*
 * Calls methods on classes looked up by name at run time, so callers need no compile-time link to
 * them. Every variant loads className, invokes its public no-argument method fuanName to obtain
 * the target object, then looks up the method named parms1 with parameter types loaded from the
 * given class names and invokes it on that object. fuanName must be static, because it is invoked
 * with the Class object as receiver. Every failure is caught and logged; boolean variants return
 * false, openNativebyReturn returns null.
 */
package com.pingan.anydoor.sdk.module.plugin.utils;

import com.pingan.anydoor.library.hflog.Logger;

import java.lang.reflect.Method;

public class OpenReflectionJava {
	/**
	 * Created lazily by getInstance; volatile lets the double-checked locking publish a fully
	 * built object to other threads.
	 */
	private static volatile OpenReflectionJava mInstance;
	private static final String TAG = "OpenReflectionJava";

	public static OpenReflectionJava getInstance(){
		if (mInstance == null){
			synchronized (OpenReflectionJava.class) {
				if (mInstance == null)
					mInstance = new OpenReflectionJava();
			}
		}
		return mInstance;
	}
	/**
	 * parms2 is the fully qualified name of the single parameter type and must match the declared
	 * type exactly, because getMethod does no widening.
	 */
	public boolean openNative(String className, String parms1,
			String parms2, Object parms3, String fuanName) {
		try {
			Class<?> temp = Class.forName(className);
			Method method = temp.getMethod(fuanName);
			Object obj = method.invoke(temp);
			Method method_temp = temp.getMethod(parms1,
					Class.forName(parms2));
			method_temp.invoke(obj, parms3);
			return true;
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * parms2 to parms4 name the parameter types in order and parms5 to parms7 are passed in that
	 * order; failures are only logged, so the caller cannot tell them apart from success.
	 */
	public void openNative(String className, String parms1,
			String parms2, String parms3, String parms4, Object parms5,
			Object parms6, Object parms7, String fuanName) {
		try {
			Class<?> temp = Class.forName(className);
			Method method = temp.getMethod(fuanName);
			Object obj = method.invoke(temp);
			Method method_temp = temp.getMethod(parms1,
					Class.forName(parms2), Class.forName(parms3), Class.forName(parms4));
			method_temp.invoke(obj, parms5, parms6, parms7);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
	}

	/**
	 * Two-argument form: parms2 and parms3 name the parameter types, and parms4 and parms5 are the
	 * values passed.
	 */
	public void openNative(String className, String parms1,
			String parms2, String parms3, Object parms4,
			Object parms5, String fuanName) {
		try {
			Class<?> temp = Class.forName(className);
			Method method = temp.getMethod(fuanName);
			Object obj = method.invoke(temp);
			Method method_temp = temp.getMethod(parms1,
					Class.forName(parms2), Class.forName(parms3));
			method_temp.invoke(obj, parms4, parms5);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
		}
	}

	public boolean openNativeByVo(String className,
			String parms1, String fuanName) {
		try {
			Class<?> temp = Class.forName(className);
			Method method = temp.getMethod(fuanName);
			Object obj = method.invoke(temp);
			Method method_temp = temp.getMethod(parms1);
			method_temp.invoke(obj);
			return true;
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Also returns null when the target method is void, so null alone does not signal failure.
	 */
	public Object openNativebyReturn(String className,
			String parms1, String fuanName) {
		try {
			Class<?> temp = Class.forName(className);
			Method method = temp.getMethod(fuanName);
			Object obj = method.invoke(temp);
			Method method_temp = temp.getMethod(parms1);
			return method_temp.invoke(obj);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
			return null;
		}
	}
}
