// Stand-in for Google Play services (not the real library): an API a client may be built with.
package com.google.android.gms.common.api;

public class Api {
}
