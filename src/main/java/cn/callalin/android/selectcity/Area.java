package cn.callalin.android.selectcity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行政区域。Two areas are equal when their codes are equal, which the recent and selected city
 * lists use to drop duplicates.
 */
public class Area implements Parcelable {

	public static final Parcelable.Creator<Area> CREATOR = new AreaCreator();

	/**
	 * The whole-country row. One shared instance; the city lists overwrite its name from resources.
	 * It is picked directly like a municipality, with no province screen.
	 */
	public static final Area WHOLE_COUNTRY = new Area("000000", "全国");

	static {
		WHOLE_COUNTRY.setFirstLetter("全");
		WHOLE_COUNTRY.setIsMunicipality(true);
	}

	private String areaCode;
	private String areaName;
	private String pinyin;
	private String firstLetter;
	private String parentCode;
	private boolean isAdministeredCounty;
	private boolean isMunicipality;

	/** For fastjson. */
	public Area() {
	}

	public Area(String areaCode, String areaName) {
		this.areaCode = areaCode;
		this.areaName = areaName;
	}

	/** Reads the fields in the order writeToParcel writes them. */
	Area(Parcel p) {
		areaCode = p.readString();
		areaName = p.readString();
		pinyin = p.readString();
		firstLetter = p.readString();
		parentCode = p.readString();
		isAdministeredCounty = p.readInt() == 1;
		isMunicipality = p.readInt() == 1;
	}

	public String getAreaCode() {
		return areaCode;
	}

	/** For fastjson, which rebuilds the recent cities through setters. */
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	/** 省直辖县 */
	public void setIsAdministeredCounty(boolean isAdministeredCounty) {
		this.isAdministeredCounty = isAdministeredCounty;
	}

	/** 直辖市 */
	public boolean isMunicipality() {
		return isMunicipality;
	}

	public void setIsMunicipality(boolean isMunicipality) {
		this.isMunicipality = isMunicipality;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Area)) {
			return false;
		}
		String otherCode = ((Area) o).areaCode;
		return areaCode == null ? otherCode == null : areaCode.equals(otherCode);
	}

	@Override
	public int hashCode() {
		return areaCode == null ? 0 : areaCode.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(areaCode);
		dest.writeString(areaName);
		dest.writeString(pinyin);
		dest.writeString(firstLetter);
		dest.writeString(parentCode);
		dest.writeInt(isAdministeredCounty ? 1 : 0);
		dest.writeInt(isMunicipality ? 1 : 0);
	}
}
