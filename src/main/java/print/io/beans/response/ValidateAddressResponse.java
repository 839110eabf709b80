/*
 * Parses an address check reply: the shared error fields, an optional proposed address and a match
 * score.
 */
package print.io.beans.response;

import org.json.JSONObject;

import print.io.beans.productvariants.ProposedAddress;

// Keys: HadError, Errors, ProposedAddress (a ProposedAddress, may be absent), Score (0-100, how well the address matched)
public class ValidateAddressResponse extends ServerResponse {
	private ProposedAddress proposedAddress;
	private int score;

	public ValidateAddressResponse(JSONObject json) {
		super(json);
		JSONObject address = json.optJSONObject("ProposedAddress");
		// Left null rather than built from an empty object, so callers must check for null before
		// using the proposal.
		proposedAddress = address == null ? null : new ProposedAddress(address);
		// A missing Score reads as 0.
		score = json.optInt("Score");
	}

	public ProposedAddress getProposedAddress() {
		return proposedAddress;
	}

	public int getScore() {
		return score;
	}
}
