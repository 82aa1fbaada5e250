/*
 * Sets JarUtils.moduleManager to ModuleInstaller's class name, then initialises the router before
 * ModuleInstaller.install, so the router's module list exists first.
 */
package com.pingan.anydoor.dynamic.manager;

import android.content.Context;

import com.pingan.anydoor.library.module.JarUtils;

/**
 *
 * 初始化路由组件和模块安装组件
 */
public class InitManager {
    public void init(Context context){
        //注册安装类名称
        JarUtils.moduleManager=ModuleInstaller.class.getName();
        ADAnydoorRoute.getInstance().init(context);
        ModuleInstaller.getInstance().install(context);
    }
}
