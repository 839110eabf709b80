/*
 * Wraps the server's JSON and answers every getter from the single object that shown() picks.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The funding sources of a wallet, as the server lists them, and its backup instrument. The first
 * source is the one shown; without sources, the backup is.
 */
public final class FundingInstrument {
    private final JSONArray sources;
    private final JSONObject backup;

    public FundingInstrument(JSONArray sources, JSONObject backup) {
        this.sources = sources;
        this.backup = backup;
    }

    public int getSourceCount() {
        // A missing sources array counts as zero sources.
        return sources == null ? 0 : sources.length();
    }

    private JSONObject shown() {
        JSONObject first = sources == null ? null : sources.optJSONObject(0);
        // Falls back to an empty object, so with neither sources nor backup every getter returns
        // null. A first entry that is not an object also falls back to the backup.
        return first != null ? first : backup != null ? backup : new JSONObject();
    }

    public String getBrand() {
        return shown().optString("brand", null);
    }

    public String getType() {
        return shown().optString("type", null);
    }

    public String getExpiry() {
        return shown().optString("expiry", null);
    }

    /** Only a wallet with several sources offers a choice. */
    public boolean isSelectable() {
        return getSourceCount() > 1;
    }
}
