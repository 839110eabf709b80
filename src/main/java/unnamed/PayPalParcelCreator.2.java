package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.ea;

/**
 * Parcelable creator that rebuilds ea objects from a Parcel. newArray(n) returns an array of n
 * nulls.
 */
public final class PayPalParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new ea(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new ea[n];
    }
}
