/*
 * Alipay settings for the game center: seller, partner, keys and a notify URL looked up by name in
 * ApiMetaRegistry. The seller is always the same value as the partner.
 */
package com.pingan.gamecenter;

import com.pingan.jkframe.alipay.AliPayConfig;
import com.pingan.jkframe.api.ApiMetaRegistry;

import java.io.Serializable;


public class GameAliPayConfig implements AliPayConfig, Serializable {
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getSeller() {
		return getPartner();
	}

	@Override
	public String getNotifyUrl() {
		// Throws a NullPointerException if no meta named "GameAlipayNotifyUrl" has been loaded and
		// findMeta returns null.
		return ApiMetaRegistry.findMeta("GameAlipayNotifyUrl").url;
	}

	@Override
	public String getAliPayPublicKey() {
		// A fixed public key string used to check Alipay responses.
		return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtB/i5m+vQPUsMO30PshOyiNZmxZc37C6HFFTMAEGXG/b5A73neN8w3/gfJXHmm8rRnl8UM7x8u0cv6Iyeti5jYI5JtPk0lIZzPQOrrEMHTlvF1yesss1g7twnB4eMALG3BRCSEH5wyJ+hmQfT/kN19luHTVvUQlXzDTiiqYYkQwIDAQAB";
	}

	@Override
	public String getPartner() {
		return "YOUR_ALIPAY_PARTNER_ID";
	}

	@Override
	public String getPrivateKey() {
		return "YOUR_RSA_PRIVATE_KEY";
	}
}
