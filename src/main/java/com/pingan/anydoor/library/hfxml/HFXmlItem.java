/*
 * Holds one parsed XML node's data as a key-to-value map. addAttribute only inserts new keys and
 * updateAttribute only replaces existing ones, so a key keeps its first value unless it is
 * explicitly updated.
 */
package com.pingan.anydoor.library.hfxml;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

public class HFXmlItem {
    private HashMap<String, Object> mContent = new HashMap<String, Object>();

    public HFXmlItem(){
        
    }
    
    public HFXmlItem(String argKey, Object argValue){
        addAttribute(argKey, argValue);
    }
    
    /**
     * A duplicate key returns false and keeps the old value.
     */
    public boolean addAttribute(String argKey, Object argVaule) {
        if (mContent.containsKey(argKey)) {
            return false;
        }
        mContent.put(argKey, argVaule);
        return true;
    }

    public HashMap<String, Object> getContent() {
        return mContent;
    }

    public Object getContentValueByKey(String argKey) {
        // Null or empty keys return null without a lookup.
        if (TextUtils.isEmpty(argKey)) {
            return null;
        }
        return mContent.get(argKey);
    }

    public boolean updateAttribute(String argKey, Object argVaule){
        if (mContent.containsKey(argKey)) {
            mContent.put(argKey, argVaule);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The order follows HashMap iteration, not insertion order; two entries print like {[x =
        // 1][y = 2]}.
        Set<String> keySet = mContent.keySet();
        
        StringBuilder retBuilder = new StringBuilder("{");
        for (Object key : keySet) {
            retBuilder.append("["+key + " = " + mContent.get(key)+"]");
        }
        return retBuilder.toString() + "}";
        
    }
}
