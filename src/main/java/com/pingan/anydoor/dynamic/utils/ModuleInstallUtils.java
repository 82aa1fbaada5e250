/*
 * Reads asset files through the context held by ModuleInstaller. One method parses "key=value"
 * lines into a JSONObject and converts it to a ModuleInfo with JsonUtil. The other copies an asset
 * byte for byte to a file path.
 */
package com.pingan.anydoor.dynamic.utils;

import android.content.res.AssetManager;

import com.pingan.anydoor.dynamic.manager.ModuleInstaller;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.library.module.ModuleInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ModuleInstallUtils {

	private final static String TAG = "hh-tag";

	/**
	 * Returns null on any failure, including a missing asset or a failed conversion.
	 */
	public static ModuleInfo readTxtFileFromAssets(String assetsPath){
		JSONObject jsonObject = new JSONObject();
		try {
			AssetManager assetManager = ModuleInstaller.getInstance().getContext().getAssets();
			InputStream in = assetManager.open(assetsPath);
			InputStreamReader isr = null;
			BufferedReader br = null;
			if(in != null){
				isr= new InputStreamReader(in);
				br = new BufferedReader(isr);
				String line;
				while((line = br.readLine()) != null){
					Logger.d(TAG, "line = " + line);
					// Only lines that split into exactly two parts are kept: "version = 1.2" gives
					// key "version" and value "1.2" after trimming, while "k=" and "a=b=c" are
					// dropped. A repeated key keeps its last value.
					String[] items = line.split("=");
					if(items != null && items.length == 2) {
						Logger.d(TAG, ""
								+ "line tag = " + items[0] + ", value = " + items[1]);
						jsonObject.put(items[0].trim(), items[1].trim());
					}
				}
			}

			if(in != null){
				in.close();
			}
			if(isr != null){
				isr.close();
			}
			if(br != null){
				br.close();
			}
			ModuleInfo moduleInfo = JsonUtil.jsonToObjectByClass(jsonObject, ModuleInfo.class);
			return moduleInfo;
		} catch(Exception e) {
			Logger.d(TAG, e.toString());
			return null;
		}

	}

	/**
	 * Overwrites targetPath with the asset's bytes, copied 1 KB at a time, and lets any
	 * IOException reach the caller.
	 */
	public static void readAssetsToSd(String sourcePaths, String targetPath) throws IOException {
		InputStream is = ModuleInstaller.getInstance().getContext().getAssets().open(sourcePaths);
		FileOutputStream fos = new FileOutputStream(new File(targetPath));
		byte[] buffer = new byte[1024];
		int count = 0;
		while((count = is.read(buffer)) != -1){
			fos.write(buffer, 0, count);
		}
		fos.flush();
		is.close();
		fos.close();
	}

}
