/*
 * Holds the Cloopen REST endpoint, which is derived once at class load from ApiConfig.BASE,
 * together with mutable static account fields. A BASE that is not a valid URI makes URI.create
 * throw while the class initializes.
 */
package net.nordetec.tule.config;

import java.net.URI;

import net.nordetec.tule.net.api.ApiConfig;

/**
 * Settings for the Cloopen IM/VoIP device. The REST host and port are taken from ApiConfig.BASE,
 * and CVVHelper fills in the account fields after login.
 */
public class CCPConfig {

	/**
	 * getHost returns null when BASE has no host part.
	 */
	public static final String REST_SERVER_ADDRESS = URI.create(ApiConfig.BASE).getHost();

	public static final String REST_SERVER_PORT = String.valueOf(port(URI.create(ApiConfig.BASE)));

	public static String VoIP_ID = "";
	public static String VoIP_PWD = "";
	public static String Sub_Account = "";
	public static String Sub_Token = "";

	private static int port(URI uri) {
		if (uri.getPort() != -1) {
			return uri.getPort();
		}
		return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
	}
}
