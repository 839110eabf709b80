/*
 * Turns JSON describing funding sources into FundingSource entries. Each JSON object becomes a
 * FundingInstrument built from its "funding_sources" array and "backup_funding_instrument" object.
 * parseAll reads one top-level object plus every wallet in an array and keeps only entries with at
 * least one source. Getters pass through to the instrument, except the payment method, which is a
 * preset message.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FundingSourceItem implements FundingSource {

    /**
     * Every item carries the same preset message here; nothing in the JSON sets it.
     */
    private String paymentMethod = ErrorMessages.messageFor(ErrorCode.PREFERRED_PAYMENT_METHOD);
    private FundingInstrument fundingInstrument;

    private FundingSourceItem(JSONObject fundingSources) {
        // optJSONArray and optJSONObject give null for a missing key or a value of another type,
        // so the instrument can receive nulls.
        this.fundingInstrument = new FundingInstrument(fundingSources.optJSONArray("funding_sources"), fundingSources.optJSONObject("backup_funding_instrument"));
    }

    /**
     * The top-level entry, if kept, comes first, then wallets in array order; null arguments are
     * skipped, so two nulls give an empty list.
     */
    public static ArrayList parseAll(JSONObject fundingSources, JSONArray userWallets) {
        ArrayList arrayList = new ArrayList();

        if (fundingSources != null) {
            FundingSourceItem fundingSourceItem = new FundingSourceItem(fundingSources);
            if (fundingSourceItem.hasFundingSources()) {
                arrayList.add(fundingSourceItem);
            }
        }

        if (userWallets != null) {
            int i = 0;
            while (i < userWallets.length()) {
                try {
                    // A wallet slot that is not a JSON object raises JSONException, which is
                    // swallowed so the remaining wallets are still read.
                    FundingSourceItem fundingSourceItem = new FundingSourceItem(userWallets.getJSONObject(i));
                    if (fundingSourceItem.hasFundingSources()) {
                        arrayList.add(fundingSourceItem);
                    }
                } catch (JSONException e) {
                }
                i++;
            }
        }

        return arrayList;
    }

    private boolean hasFundingSources() {
        return this.fundingInstrument.getSourceCount() > 0;
    }

    @Override
    public final String getBrand() {
        return this.fundingInstrument.getBrand();
    }

    @Override
    public final String getPaymentMethod() {
        return this.paymentMethod;
    }

    @Override
    public final String getFundingType() {
        return this.fundingInstrument.getType();
    }

    @Override
    public final String getExpiry() {
        return this.fundingInstrument.getExpiry();
    }

    @Override
    public final boolean isSelectable() {
        return this.fundingInstrument.isSelectable();
    }

    public final FundingInstrument getFundingInstrument() {
        return this.fundingInstrument;
    }

    public final boolean hasSingleSource() {
        // True only for exactly one source; zero never reaches a returned item.
        return this.fundingInstrument.getSourceCount() == 1;
    }
}
