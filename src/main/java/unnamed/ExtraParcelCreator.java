/*
 * Parcelable creator that rebuilds dx objects from a Parcel and makes typed dx arrays of the
 * requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.dx;

public final class ExtraParcelCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new dx(parcel);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new dx[i];
    }
}
