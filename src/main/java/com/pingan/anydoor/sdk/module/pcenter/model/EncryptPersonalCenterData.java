/*
 * One public string field carries the whole reply body as it is received.
 */
package com.pingan.anydoor.sdk.module.pcenter.model;

/**
 * 个人中心接口的加密返回，data 为 AES 密文
 */
public class EncryptPersonalCenterData {
    public String data;
}
