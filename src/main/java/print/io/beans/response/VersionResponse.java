/*
 * Holds a version reply parsed from JSON: a version string, a version number and a flag for a
 * forced upgrade, with toString for logging.
 */
package print.io.beans.response;

import org.json.JSONObject;

/**
 * Bean representation of a version reply.
 */
public class VersionResponse {
	
	private String version;
	private int numberOfVersion;
	private boolean forceUpgrade;
	
	public VersionResponse(JSONObject json) {
		this.version = json.optString("Version");
		// The number is read from the Number key; a missing key gives 0.
		this.numberOfVersion = json.optInt("Number");
		this.forceUpgrade = json.optBoolean("ForceUpgrade");
	}
	
	public int getNumberOfVersion() {
		return numberOfVersion;
	}
	
	public String getVersion() {
		return version;
	}
	
	public boolean isForceUpgrade() {
		return forceUpgrade;
	}


	@Override
	public String toString() {
		// The labels use the field names, not the JSON keys.
		return "Version [version=" + version + ", numberOfVersion=" + numberOfVersion + ", forceUpgrade="
				+ forceUpgrade + "]";
	}
	
	
}
