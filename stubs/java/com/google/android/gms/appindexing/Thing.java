// Stand-in for Google app indexing (not the real library): the indexed thing; nothing is indexed.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

	public static class Builder {
		public Builder setName(String name) {
			return this;
		}

		public Builder setUrl(Uri url) {
			return this;
		}

		/**
		 * Drops name and url, which the library's Thing keeps.
		 */
		public Thing build() {
			return new Thing();
		}
	}
}
