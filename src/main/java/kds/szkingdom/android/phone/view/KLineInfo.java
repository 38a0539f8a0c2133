package kds.szkingdom.android.phone.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable row pairing each text value with its colour int. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order, string then int for each pair, or
 * values shift into the wrong fields.
 */
public class KLineInfo implements Parcelable{
	public String date;
	public int dateColor;
	public String zuigaoJg;
	public int zuigaoJgColor;
	public String kaipanJg;
	public int kaipanJgColor;
	public String zuidiJg;
	public int zuidiJgColor;
	public String shoupanJg;
	public int shoupanJgColor;
	public String zhangDiefu;
	public int zhangDiefuColor;
	public KLineInfo()
	{
	}
	@Override
	public int describeContents() {
		// Nothing here holds file descriptors, so no special content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in KLineInfo(Parcel).
		dest.writeString(date);
		dest.writeInt(dateColor);
		dest.writeString(zuigaoJg);
		dest.writeInt(zuigaoJgColor);
		dest.writeString(kaipanJg);
		dest.writeInt(kaipanJgColor);
		dest.writeString(zuidiJg);
		dest.writeInt(zuidiJgColor);
		dest.writeString(shoupanJg);
		dest.writeInt(shoupanJgColor);
		dest.writeString(zhangDiefu);
		dest.writeInt(zhangDiefuColor);
	}
	private KLineInfo(Parcel source)
	{
		date = source.readString();
		dateColor = source.readInt();
		zuigaoJg = source.readString();
		zuigaoJgColor = source.readInt();
		kaipanJg = source.readString();
		kaipanJgColor = source.readInt();
		zuidiJg = source.readString();
		zuidiJgColor = source.readInt();
		shoupanJg = source.readString();
		shoupanJgColor = source.readInt();
		zhangDiefu = source.readString();
		zhangDiefuColor = source.readInt();
	}
	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
	 * allocate arrays of them.
	 */
	public static final Parcelable.Creator<KLineInfo> CREATOR = new Parcelable.Creator<KLineInfo>(){
		@Override
		public KLineInfo createFromParcel(Parcel source) {
			return new KLineInfo(source);
		}
		
		@Override
		public KLineInfo[] newArray(int size) {
			return new KLineInfo[size];
		}
	};
}
