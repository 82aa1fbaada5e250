/*
 * A second Alipay configuration, with its own fixed partner, private key and public key. It shares
 * the seller-equals-partner rule and the registry lookup of the notify URL with GameAliPayConfig.
 */
package com.pingan.gamecenter;

import com.pingan.jkframe.alipay.AliPayConfig;
import com.pingan.jkframe.api.ApiMetaRegistry;

import java.io.Serializable;

public class GameAliPayConfigTest implements AliPayConfig, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public String getSeller() {
        return getPartner();
    }

    @Override
    public String getNotifyUrl() {
        // The notify URL comes from the same registry entry as in GameAliPayConfig, so both
        // configs report to one address.
        return ApiMetaRegistry.findMeta("GameAlipayNotifyUrl").url;
    }

    @Override
    public String getAliPayPublicKey() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCy0nXzj/FIBDJiZY+8ky5xBsTweFeG+bFTjeKLEsZQQOa/z/azERbiSqXmZlYbNHawsUc09ZWv9rycCOSzSnaIzMad8qEiGudgQcXTMsqmfVUWDlEFGKBYJJgzFlv1pC17p0/fX576qAaaUWMa1+Dm1U+8gHTlMlQWSfElXSoNXwIDAQAB";
    }

    @Override
    public String getPartner() {
        return "YOUR_ALIPAY_TEST_PARTNER_ID";
    }

    @Override
    public String getPrivateKey() {
        return "YOUR_RSA_TEST_PRIVATE_KEY";
    }
}
