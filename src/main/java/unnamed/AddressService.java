/*
 * Forwards address validation and place-detail lookups to PrintIoApi's static calls, passing the
 * screen callback and result handler through unchanged. The place lookup produces a
 * print.io.beans.Address, not the productvariants Address that validation takes.
 */
package unnamed;

import print.io.beans.productvariants.Address;
import print.io.beans.response.ValidateAddressResponse;

/**
 * Address checks: validation by the print API and place details from the places lookup.
 */
public class AddressService extends PrintIoApi {

    public static void validate(Address address, ActivityCallback callback, ApiRequest<ValidateAddressResponse> handler) {
        validateAddress(address, callback, handler);
    }

    public static void fetchPlace(String reference, ActivityCallback callback, ApiRequest<print.io.beans.Address> handler) {
        getGooglePlacesDetails(reference, callback, handler);
    }
}
