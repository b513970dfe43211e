package cn.callalin.android.selectcity.model;

import cn.callalin.android.selectcity.Area;

/**
 * One row of an area list: a section header (type 0) or an area (type 1), with the index of the
 * section it belongs to.
 */
public class AreaListItem {

	private final int type;
	private final SectionItem section;
	private final Area area;
	private final int sectionIndex;

	public AreaListItem(SectionItem section, int sectionIndex) {
		this.type = 0;
		this.section = section;
		this.area = null;
		this.sectionIndex = sectionIndex;
	}

	public AreaListItem(Area area, int sectionIndex) {
		this.type = 1;
		this.section = null;
		this.area = area;
		this.sectionIndex = sectionIndex;
	}

	public int getType() {
		return type;
	}

	public SectionItem getSection() {
		return section;
	}

	public Area getArea() {
		return area;
	}

	public int getSectionIndex() {
		return sectionIndex;
	}
}
