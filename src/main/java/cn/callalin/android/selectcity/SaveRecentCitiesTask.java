/*
 * Persists selected areas into the recent-city cache through AreaRepository.saveRecentCities. Both
 * constructors copy into a private list, and a null list adds nothing new.
 */
package cn.callalin.android.selectcity;

import cn.callalin.android.selectcity.db.AreaRepository;

import java.util.ArrayList;
import java.util.List;

class SaveRecentCitiesTask implements Runnable {
	
	private final List<Area> areas;
	
	SaveRecentCitiesTask(Area area){
		areas = new ArrayList<Area>();
		areas.add(area);
	}
	
	SaveRecentCitiesTask(List<Area> areas){
		this.areas = new ArrayList<Area>(areas == null ? new ArrayList<Area>() : areas);
	}
	
	@Override
	public void run() {
		AreaRepository.saveRecentCities(areas);
	}
}
