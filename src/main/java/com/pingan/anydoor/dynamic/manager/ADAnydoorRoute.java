/*
 * Singleton router that keeps registered IModule instances and dispatches URI events to them. init
 * must run before addModule or postEvent, because it creates the module list and stores the
 * context given to each module. addModuleRoute loads a module class reflectively and registers its
 * singleton. postEvent parses the event string, checks the host and path, and looks the module up
 * by its first path segment. If no module is registered under that name, it hands the event to
 * ModuleInstaller. Every failure ends in a false callback.
 */
package com.pingan.anydoor.dynamic.manager;

import android.content.Context;
import android.net.Uri;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.module.ModuleInfo;
import com.pingan.anydoor.route.IModule;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.route.IRoute;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 任意门路由，管理已注册的模块并分发事件
 *
 */
public class ADAnydoorRoute implements IRoute{

	private String TAG="rym-route";
	private Context context;
	/**
	 * Created in init; each add and lookup holds the lock on this.
	 */
	private List<IModule> modules;
	
	private ADAnydoorRoute(){
		
	}
	
	private static class RouteSingletonHolder{
		private static ADAnydoorRoute instance=new ADAnydoorRoute();
	}
	
	public static ADAnydoorRoute getInstance(){
		return RouteSingletonHolder.instance;
	}
		
	public void init(Context context) {
		this.context=context;
		// Calling init again replaces the list, so modules registered earlier are dropped.
		modules=new ArrayList<>();
		
		PAAnydoorInternal.getInstance().setRymRoute(this);
	}

	public void addModule(IModule module) {
		// The module is initialised outside the lock, before it is added, so postEvent cannot find
		// a module that is not yet initialised.
		module.init(context,this);
		synchronized (this){
			modules.add(module);
		}
		
	}

    public void addModuleRoute(ModuleInfo moduleInfo) {
        try {
            // clsPath must name a class with a public static no-arg getInstance, hence
            // invoke(null). A missing class or a result that is not an IModule
            // (ClassCastException) is logged and that module is skipped.
            Object module=moduleInfo.classLoader.loadClass(moduleInfo.clsPath).getMethod("getInstance").invoke(null);
            addModule((IModule)module);
        } catch (Exception e) {
        	Logger.e(e);
        }
    }

    public void addModuleRoute(Map<String, ModuleInfo> map){
       if(map==null||map.size()==0){
           return;
       }
       for(String key:map.keySet()){
           addModuleRoute(map.get(key));
       }
    }

	@Override
	public void postEvent(String event, Context context, IModuleCallback callback) {
		try{
			Logger.i(TAG, "uri = "+event);
			Uri uri=Uri.parse(event);
			String host=uri.getHost();
			if(host==null||!host.equals("anydoor")){
				Logger.i(TAG, "不是任意门路由scheme");
				invokeFailedCallback(callback, "调用失败,不是任意门路由scheme");
				return;
			}
			
			if(uri.getPathSegments().size()<2){
				Logger.i(TAG, "参数不合法: size = "+uri.getPathSegments().size());
				invokeFailedCallback(callback, "参数不合法: size = "+uri.getPathSegments().size());
				return;
			}
			
			List<String> paths=uri.getPathSegments();
			String module=paths.get(0);
			Logger.i(TAG, "module = "+module);
			IModule moduleInstance=null;
			synchronized (this){
				for(int i=0;i<modules.size();i++){
					Logger.i(TAG,"name =  "+modules.get(i).getModuleName());
					// The first name match wins, so a later module with the same name is never
					// reached; modules whose name is null are skipped.
					if(modules.get(i).getModuleName()!=null&&modules.get(i).getModuleName().equals(module)){
						//寻找到了处理对象
						Logger.i(TAG,"找到了处理模块:"+modules.get(i).getModuleName());
						moduleInstance=modules.get(i);
						break;
					}
				}
			}
			
			if(moduleInstance!=null){
				// The module gets the caller's context argument, not the stored field.
				moduleInstance.postEvent(uri,context,callback);
			}else if(!ModuleInstaller.getInstance().installAndRunRoute(context, module, event, callback)){
				Logger.e(TAG, "目前还没有注册该组件，请稍后在使用："+module);
				invokeFailedCallback(callback, "该模块未注册，调用失败");
			}
		}catch(Throwable t){
			Logger.i(TAG, "调用出错:"+t.toString());
			invokeFailedCallback(callback, "调用出错:"+t.toString());
		}
	}
	
	private void invokeFailedCallback(IModuleCallback callback, String message) {
        // With a null callback, failures are only logged.
        if (callback != null) {
            callback.callback(false,message);
        }
    }
}
