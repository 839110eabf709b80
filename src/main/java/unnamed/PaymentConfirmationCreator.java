/*
 * Parcelable creator that rebuilds PaymentConfirmation from a Parcel through its constructor
 * taking a Parcel and a byte, and allocates PaymentConfirmation arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.PaymentConfirmation;

public final class PaymentConfirmationCreator
    implements android.os.Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new PaymentConfirmation(parcel, (byte)0);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new PaymentConfirmation[i];
    }
}
