// Stand-in for Google app indexing (not the real library): the API handle; nothing is indexed.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public class AppIndex {
	public static final Api API = new Api();
	public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
