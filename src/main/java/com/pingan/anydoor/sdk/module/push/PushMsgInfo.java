/*
 * Push message whose data sits in the nested Ex as adrType, adrPid and adrUrl strings; toString
 * prints those three, or a bare form when ex is null.
 */
package com.pingan.anydoor.sdk.module.push;

/**
 * push 消息，ex 为扩展字段
 */
public class PushMsgInfo {
    public Ex ex;

    public static class Ex {
        /** 0 表示打开插件或链接 */
        public String adrType;
        public String adrPid;
        public String adrUrl;
    }

    @Override
    public String toString() {
        return ex == null ? "PushMsgInfo{}"
                : "PushMsgInfo{adrType=" + ex.adrType + ", adrPid=" + ex.adrPid + ", adrUrl=" + ex.adrUrl + "}";
    }
}
