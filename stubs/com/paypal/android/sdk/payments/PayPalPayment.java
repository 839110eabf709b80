package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import unnamed.PayPalPaymentCreator;

/** Stand-in for the PayPal SDK's PayPalPayment: the amount, currency and text of one payment. */
public class PayPalPayment implements Parcelable {
    /**
     * The SDK defines PAYMENT_INTENT_SALE as "sale"; this stub gives it a different value.
     */
    public static final String PAYMENT_INTENT_SALE = "pay-now";
    public static final Creator<PayPalPayment> CREATOR = new PayPalPaymentCreator();

    private final BigDecimal amount;
    private final String currencyCode;
    private final String shortDescription;
    private final String paymentIntent;

    public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.shortDescription = shortDescription;
        this.paymentIntent = paymentIntent;
    }

    public PayPalPayment(Parcel in, byte unused) {
        this(new BigDecimal(in.readString()), in.readString(), in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount.toPlainString());
        dest.writeString(currencyCode);
        dest.writeString(shortDescription);
        dest.writeString(paymentIntent);
    }
}
