/*
 * String constants that are joined once, when the class loads, from ApiConfig values.
 */
package net.nordetec.tule.config;

import net.nordetec.tule.net.api.ApiConfig;

/**
 * Addresses that ServerConnectorThread posts to. They build on ApiConfig.BASE_URL.
 */
public class ActionUrl {

	/**
	 * The province list address; no form field is read here.
	 */
	public static final String GET_PROVINCE_LIST = ApiConfig.BASE_URL + ApiConfig.REQUEST_KEY_PROVINCE;

	// Takes the form field provinceId.
	public static final String GET_CITY_LIST = ApiConfig.BASE_URL + ApiConfig.REQUEST_KEY_CITY;
}
