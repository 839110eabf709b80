package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PaymentConfirmationCreator;

/** Stand-in for the PayPal SDK's PaymentConfirmation: the id of a made payment and what it paid. */
public class PaymentConfirmation implements Parcelable {
    public static final Creator<PaymentConfirmation> CREATOR = new PaymentConfirmationCreator();

    private final String paymentId;
    private final PayPalPayment payment;

    public PaymentConfirmation(String paymentId, PayPalPayment payment) {
        this.paymentId = paymentId;
        this.payment = payment;
    }

    public PaymentConfirmation(Parcel in, byte unused) {
        this(in.readString(), new PayPalPayment(in, (byte) 0));
    }

    /**
     * The SDK's PaymentConfirmation has no such getter; there the id is read with
     * getProofOfPayment().getPaymentId().
     */
    public String getPaymentId() {
        return paymentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentId);
        payment.writeToParcel(dest, flags);
    }
}
