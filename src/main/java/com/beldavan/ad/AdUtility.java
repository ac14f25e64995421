package com.beldavan.ad;

import java.util.HashMap;
import java.util.Map;

/**
 *   広告用ユーティリティ
 */
public class AdUtility {

	/**
	 * "key=value" pairs separated by commas, e.g. "PublisherID=1,MediaId=2,SpotId=3". A part
	 * without '=' is skipped. Null for a null or empty string.
	 */
	public static Map<String, String> stringToMap(String string) {
		if(string == null || string.length() == 0) return null;

		Map<String, String> map = new HashMap<String, String>();
		for(String part : string.split(",")) {
			int index = part.indexOf('=');
			if(index >= 0) {
				map.put(part.substring(0, index), part.substring(index + 1));
			}
		}
		return map;
	}
}
