package com.quadalix.update;

/**
 * The newest client version that the server announces in reply 106: its version code, APK address
 * and release notes.
 */
public class LastVersionInfo {

	private int last_version = 0;
	private String last_version_url = "";
	private String version_notice = "";

	public int getLast_version() {
		return last_version;
	}

	public void setLast_version(int last_version) {
		this.last_version = last_version;
	}

	public String getLast_version_url() {
		return last_version_url;
	}

	public void setLast_version_url(String last_version_url) {
		this.last_version_url = last_version_url;
	}

	public String getVersion_notice() {
		return version_notice;
	}

	public void setVersion_notice(String version_notice) {
		this.version_notice = version_notice;
	}

	public void clearData() {
		last_version = 0;
		last_version_url = "";
		version_notice = "";
	}
}
