/*
 * Rebuilds PayPalOAuthScopes objects from a Parcel and allocates typed arrays of them for Android
 * parceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.PayPalOAuthScopes;

public final class PayPalOAuthScopesCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new PayPalOAuthScopes(in, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PayPalOAuthScopes[size];
	}
}
