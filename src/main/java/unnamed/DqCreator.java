/*
 * Parcelable creator that rebuilds dq objects from a Parcel and allocates typed dq arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.dq;

public final class DqCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new dq(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new dq[size];
	}
}
