/*
 * Serializable holder of the user's personal-centre fields, all public strings.
 */
package com.pingan.anydoor.sdk.module.pcenter.model;

import java.io.Serializable;

/**
 * 个人中心数据
 */
public class PersonalData implements Serializable {
    /**
     * The fixed version id lets serialized copies be read back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public String isTOAUser;
    public String clientNo;
    public String name;
    public String headurl;

    @Override
    public String toString() {
        // clientNo is left out of the printed form.
        return "PersonalData{isTOAUser=" + isTOAUser + ", name=" + name + ", headurl=" + headurl + "}";
    }
}
