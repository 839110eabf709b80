/*
 * Parcelable creator that rebuilds du objects from a Parcel and makes typed du arrays of the
 * requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.du;

public final class ItemParcelCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new du(parcel);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new du[i];
    }
}
