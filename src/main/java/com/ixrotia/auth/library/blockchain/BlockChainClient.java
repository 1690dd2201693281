package com.ixrotia.auth.library.blockchain;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the server base URLs the page sets: the personal SDK sets issue, certify and pc domains
 * (keys "0", "1", "2" of getBaseUrl); the corporate SDK also sets the common domain (keys "0" to
 * "3" of getConfigBaseUrl). Retrofit needs a base URL that ends in "/".
 */
public class BlockChainClient {

	public static BlockChainClient instance;

	public Map<String, String> baseUrls = new HashMap<String, String>();
	public Map<String, String> configBaseUrls = new HashMap<String, String>();

	public static synchronized BlockChainClient getInstance() {
		if (instance == null) {
			instance = new BlockChainClient();
		}
		return instance;
	}

	/**
	 * Fills only baseUrls; the four-argument form writes to configBaseUrls and leaves this map
	 * unchanged.
	 */
	public void setServerDomain(String issueDomain, String authDomain, String pcDomain) {
		baseUrls.put("0", withSlash(issueDomain));
		baseUrls.put("1", withSlash(authDomain));
		baseUrls.put("2", withSlash(pcDomain));
	}

	public void setServerDomain(String issueDomain, String authDomain, String pcDomain, String comDomain) {
		configBaseUrls.put("0", withSlash(issueDomain));
		configBaseUrls.put("1", withSlash(authDomain));
		configBaseUrls.put("2", withSlash(pcDomain));
		configBaseUrls.put("3", withSlash(comDomain));
	}

	public String getBaseUrl(String key) {
		return baseUrls.get(key);
	}

	public String getConfigBaseUrl(String key) {
		return configBaseUrls.get(key);
	}

	/**
	 * A domain without a trailing "/" gets one; one that already ends in "/" and null are returned
	 * as they are.
	 */
	private static String withSlash(String domain) {
		if (domain == null || domain.endsWith("/")) {
			return domain;
		}
		return domain + "/";
	}
}
