/*
 * Holds the fields for opening an order and builds its request parameters; Encode is also what the
 * order tasks use for order ids.
 */
package com.dallania.sdkbridge.order;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the order service needs to open an order. Prices are in fen.
 */
public class OrderRequestInfo {
	public String pf_id;
	public int pay_id;
	public String app_id;
	public String item_id;
	public String item_name;
	public String total_price;
	public String package_id;
	public String pay_channel;

	public OrderRequestInfo(String pf_id, int pay_id, String app_id, String item_id, String item_name,
			String total_price, String package_id, String pay_channel) {
		this.pf_id = pf_id;
		this.pay_id = pay_id;
		this.app_id = app_id;
		this.item_id = item_id;
		this.item_name = item_name;
		this.total_price = total_price;
		this.package_id = package_id;
		this.pay_channel = pay_channel;
	}

	/**
	 * The request's parameters with URL-encoded values; a missing value is sent empty.
	 */
	public Map<String, String> getMap() {
		// LinkedHashMap keeps the parameters in the order they are put.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("pf_id", Encode(pf_id));
		// pay_id is an int, sent as its decimal text without encoding.
		map.put("pay_id", "" + pay_id);
		map.put("app_id", Encode(app_id));
		map.put("item_id", Encode(item_id));
		map.put("item_name", Encode(item_name));
		map.put("total_price", Encode(total_price));
		map.put("package_id", Encode(package_id));
		map.put("pay_channel", Encode(pay_channel));
		return map;
	}

	static String Encode(String value) {
		try {
			// A null value is sent as an empty string rather than "null"; UTF-8 is a charset every
			// Java platform must support, so the catch is not expected to run.
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
