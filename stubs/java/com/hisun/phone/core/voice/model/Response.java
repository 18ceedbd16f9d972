// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: base of the app's REST result models.
package com.hisun.phone.core.voice.model;

import java.io.Serializable;

public class Response implements Serializable {

	private static final long serialVersionUID = 1L;
}
