/*
 * Holds the ModuleInfo entries that sendModuleConfigRequest checks against the saved installed and
 * downloaded records.
 */
package com.pingan.anydoor.dynamic.model;

import com.pingan.anydoor.library.module.ModuleInfo;

import java.util.List;

/**
 * 模块配置列表
 *
 */

public class ModuleList {
    public List<ModuleInfo> modules;
}
