/*
 * Reply after decoding: a code string and the PersonalData payload, both public fields.
 */
package com.pingan.anydoor.sdk.module.pcenter.model;

/**
 * 个人中心接口解密后的返回
 */
public class PersonalCenter {
    public String code;
    public PersonalData data;
}
