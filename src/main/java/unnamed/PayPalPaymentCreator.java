/*
 * Parcelable creator that rebuilds a PayPalPayment from a Parcel and makes typed PayPalPayment
 * arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.PayPalPayment;

public final class PayPalPaymentCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new PayPalPayment(paramParcel, (byte)0);
  }

  public final Object[] newArray(int paramInt)
  {
    return new PayPalPayment[paramInt];
  }
}
