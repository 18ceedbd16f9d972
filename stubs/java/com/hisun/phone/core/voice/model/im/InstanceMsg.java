// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: base of all instant messages.
package com.hisun.phone.core.voice.model.im;

import java.io.Serializable;

public class InstanceMsg implements Serializable {

	private static final long serialVersionUID = 1L;
}
