/*
 * Carries the result of an update check: a flag, a note, the new version string and a download
 * address, with a getter and setter for each.
 */
package net.nordetec.tule.model;

/**
 * Every field starts non-null (false or empty), so a check that fills nothing reads as no update.
 */
public class Version {
	/** 版本更新 */
	private boolean update = false;
	/** 更新说明 */
	private String updateNote = "";
	/** 新版本版本 */
	private String updateVersion = "";
	/** 更新地址 */
	private String appURL = "";

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public String getUpdateNote() {
		return updateNote;
	}

	public void setUpdateNote(String updateNote) {
		this.updateNote = updateNote;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public String getAppURL() {
		return appURL;
	}

	public void setAppURL(String appURL) {
		this.appURL = appURL;
	}

}
