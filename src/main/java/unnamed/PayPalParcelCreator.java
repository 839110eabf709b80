package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.fc;

/**
 * Rebuilds each fc from a Parcel through its Parcel constructor. newArray only sizes the array.
 */
public final class PayPalParcelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new fc(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new fc[size];
	}
}
