/*
 * Lets a payment form travel through an Android Parcel. writeToParcel and the private Parcel
 * constructor handle the same fields in the same order. CREATOR is the entry point Android uses to
 * rebuild single objects and arrays.
 */
package pl.aldelin.soga.mobile.rozliczenie;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.LinearLayout;

public class FormaPlatP extends FormaPlat implements Parcelable {

    // not written to the Parcel
    public LinearLayout layout;
    
    @Override
    public final int describeContents() {
        // 0 means the flattened form holds no file descriptors.
        return 0;
    }

    // write your object's data to the passed-in Parcel
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // This order must match the reads in the Parcel constructor exactly.
        out.writeInt(formaId);
        out.writeDouble(amount);
        out.writeInt(decimals);
        out.writeDouble(rate);
        out.writeDouble(maxAmount);
        // A boolean goes out as a byte, 1 or 0, and is read back as "not zero".
        out.writeByte((byte)(allowsChange ? 1 : 0));
        out.writeString(name);
        out.writeInt(position);
        out.writeByte((byte)(isDefault ? 1 : 0));
    }

    public static final Parcelable.Creator<FormaPlatP> CREATOR
            = new Parcelable.Creator<FormaPlatP>() {
        public FormaPlatP createFromParcel(Parcel in) {
            return new FormaPlatP(in);
        }

        public FormaPlatP[] newArray(int size) {
            return new FormaPlatP[size];
        }
    };

    // constructor that takes a Parcel and gives you an object populated with its values
    private FormaPlatP(Parcel in) {
        formaId = in.readInt();
        amount = in.readDouble();
        decimals = in.readInt();
        rate = in.readDouble();
        maxAmount = in.readDouble();
        allowsChange = in.readByte() != 0;
        name = in.readString();
        position = in.readInt();
        isDefault = in.readByte() != 0;
        // The view is not parcelled, so a rebuilt form has no layout until one is assigned.
        layout = null;
    }

    public FormaPlatP() {
        super();
    }

    public FormaPlatP(int formaId, int position, String name, int decimals, double rate, boolean allowsChange, double amount, double maxAmount, boolean isDefault){
        super(formaId, position, name, decimals, rate, allowsChange, amount, maxAmount, isDefault);
    }

}
