/*
 * Carries a shipping address, price parts and coupon codes, and moves them between Android
 * components as a Parcelable. CREATOR and the private Parcel constructor rebuild an instance from
 * the stream that writeToParcel produces, so both must keep the same field order. getTotal
 * combines the stored amounts into a payable total.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.Address;

public class ShipInfo implements Parcelable {
    /**
     * Android uses this factory to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<ShipInfo> CREATOR = new Creator<ShipInfo>() {
        public ShipInfo createFromParcel(Parcel source) {
            return new ShipInfo(source);
        }

        public ShipInfo[] newArray(int size) {
            return new ShipInfo[size];
        }
    };
    private Address shipToAddress;
    private double shippingPrice;
    private double subTotal;
    private double tax;
    private double discount;
    private List<String> couponCodes;

    public ShipInfo() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: address, shipping, tax,
     * subtotal, discount, coupons; swapping tax and subtotal here would silently exchange their
     * values.
     */
    private ShipInfo(Parcel in) {
        this.shipToAddress = (Address) in.readParcelable(Address.class.getClassLoader());
        this.shippingPrice = in.readDouble();
        this.tax = in.readDouble();
        this.subTotal = in.readDouble();
        this.discount = in.readDouble();
        // readStringList fills a list passed in, so an empty one is created first.
        this.couponCodes = new ArrayList();
        in.readStringList(this.couponCodes);
    }

    public int describeContents() {
        return 0;
    }

    public List<String> getCouponCodes() {
        return this.couponCodes;
    }

    public double getDiscount() {
        return this.discount;
    }

    public Address getShipToAddress() {
        return this.shipToAddress;
    }

    public double getShippingPrice() {
        return this.shippingPrice;
    }

    public double getSubtotal() {
        return this.subTotal;
    }

    public double getTax() {
        return this.tax;
    }

    /**
     * The discount is clamped so it can lower the subtotal only to zero, before shipping and tax
     * are added; e.g. subtotal 10, discount 15, shipping 5, tax 1 gives max(0, -5) + 5 + 1 = 6.
     */
    public double getTotal() {
        return (Math.max(0.0d, this.subTotal - this.discount) + this.shippingPrice) + this.tax;
    }

    public void setCouponCodes(List<String> couponCodes) {
        this.couponCodes = couponCodes;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setShipToAddress(Address shipToAddress) {
        this.shipToAddress = shipToAddress;
    }

    public void setShippingPrice(double shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    public void setSubtotal(double subtotal) {
        this.subTotal = subtotal;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    /**
     * This write order is the contract the Parcel constructor reads back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.shipToAddress, 0);
        dest.writeDouble(this.shippingPrice);
        dest.writeDouble(this.tax);
        dest.writeDouble(this.subTotal);
        dest.writeDouble(this.discount);
        dest.writeStringList(this.couponCodes);
    }
}
