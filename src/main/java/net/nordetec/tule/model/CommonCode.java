/*
 * A read-only pair of a display name and a code value; there are no setters.
 */
package net.nordetec.tule.model;

// One entry of a code list (Gson, from commonCode): display name and value.
public class CommonCode {

	private String codeName;
	private String codeValue;

	public String getCodeName() {
		return codeName;
	}

	public String getCodeValue() {
		return codeValue;
	}
}
