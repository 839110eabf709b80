/*
 * Two Parcelable.Creator implementations. Each rebuilds an object by passing the Parcel to the
 * constructor of fc or ea respectively, and each allocates a typed array of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.fc;
import com.paypal.android.sdk.ea;

public final class PayPalParcelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new fc(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new fc[size];
	}

	public static final class TokenCreator implements Parcelable.Creator {
	    @Override
	    public final Object createFromParcel(final Parcel parcel) {
	        return new ea(parcel);
	    }

	    @Override
	    public final Object[] newArray(final int n) {
	        return new ea[n];
	    }
	}
}
