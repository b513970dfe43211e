/*
 * Loads the city list from AreaRepository on first use and serves lookups from that in-memory
 * list. getCities builds name and code pairs, skipping items without an area, and getCityCode
 * scans them. The list is static and shared by all callers; it is rebuilt whenever it is null or
 * empty.
 */
package cn.callalin.android.core.data;

import cn.callalin.android.selectcity.Area;
import cn.callalin.android.selectcity.db.AreaRepository;
import cn.callalin.android.selectcity.model.AreaListItem;
import cn.callalin.android.ui.framework.mvp.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * City names and codes, read once from the area database.
 */
public class CityNameCodeMapping {

    private static List<CallalinPOI> cities;

    public static synchronized List<CallalinPOI> getCities() {
        // An empty result is not kept as final, so every call retries the load until cities
        // appear.
        if (cities == null || cities.isEmpty()) {
            List<CallalinPOI> list = new ArrayList<CallalinPOI>();
            for (AreaListItem item : AreaRepository.loadCities(false)) {
                Area area = item.getArea();
                if (area != null) {
                    list.add(new CallalinPOI(area.getAreaName(), area.getAreaCode()));
                }
            }
            cities = list;
        }
        return cities;
    }

    /**
     * Code of the city of this name, null when there is none.
     */
    public static String getCityCode(String cityName) {
        for (CallalinPOI city : getCities()) {
            // Linear scan; the first city with an exactly equal name wins.
            if (city.getName().equals(cityName)) {
                return city.getCode();
            }
        }
        return null;
    }

    /**
     * Immutable name and code pair of one city.
     */
    public static class CallalinPOI implements BaseModel {
        private final String name;
        private final String code;

        public CallalinPOI(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
