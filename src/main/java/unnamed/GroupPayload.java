/*
 * Payload whose group id comes from its "groupId" string entry.
 */
package unnamed;

public class GroupPayload extends BasePayload {
	public String getGroupId() {
		return getString("groupId");
	}

	@Override
	public String toString() {
		return "GroupPayload{groupId=\"" + getGroupId() + "\"}";
	}

	protected GroupPayload() {
		super(null, null, null);
	}
}
