/*
 * Reads administrative areas from a SQLite file copied out of the app assets and turns rows into
 * Area objects. For the province and city lists, it builds flat AreaListItem lists with a section
 * header item before each new first letter. Every load opens the single shared handle through
 * openDatabase and releases it in finally through closeDatabaseQuietly, which counts users so the
 * handle closes only when the last load finishes. openDatabase refreshes the file from assets when
 * it is missing, empty, below version 7 or fails to open. Recent selections are kept apart from
 * the database, as a JSON array in preferences.
 */
package cn.callalin.android.selectcity.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.utils.CursorUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.PreferenceUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.selectcity.Area;
import cn.callalin.android.selectcity.model.AreaListItem;
import cn.callalin.android.selectcity.model.SectionItem;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 行政区域Repository
 */
public class AreaRepository {
	
	/**
	 * A single shared handle. closeDatabaseQuietly closes it once no load still uses it but keeps
	 * the reference, and openDatabase reopens it when it finds it closed.
	 */
	private static SQLiteDatabase database;
	
	/** Number of loads currently using the shared handle. */
	private static int openCount;
	
	/**
	 * 获取热门城市列表
	 */
	public static List<Area> getHotCities() {
		// A fixed list of nine areas, built fresh on each call so callers may change the returned
		// list.
		List<Area> list = new ArrayList<Area>();
		list.add(new Area("310000", "上海市"));
		list.add(new Area("110000", "北京市"));
		list.add(new Area("440100", "广州市"));
		list.add(new Area("440300", "深圳市"));
		list.add(new Area("420100", "武汉市"));
		list.add(new Area("120000", "天津市"));
		list.add(new Area("610100", "西安市"));
		list.add(new Area("320100", "南京市"));
		list.add(new Area("330100", "杭州市"));
		return list;
	}
	
	/**
	 * 获取最近选中的城市列表
	 */
	public static List<Area> getRecentCities(){
		// A missing preference, a null parse result or any parse exception all give an empty list
		// rather than null.
		String jsonContent = PreferenceUtils.getString("__select_city", "recent_cities", null);
		List<Area> areas = null;
		try {
			areas = JSON.parseArray(jsonContent, Area.class);
			if(areas == null){
				areas = new ArrayList<Area>();
			}
		} catch (Exception e) {
			areas = new ArrayList<Area>();
		}
		return areas;
	}
	
	/**
	 * 将选中的城市存入缓存
	 */
	public static void saveRecentCities(List<Area> areas){
		
		// New areas go in front of the cached ones, duplicates by Area.equals are dropped keeping
		// the first occurrence, and at most nine are kept. Example: cache [A, B, C] and new [B, D]
		// combine to [B, D, A, B, C] and are saved as [B, D, A, C].
		List<Area> cacheAreas = getRecentCities();
		cacheAreas.addAll(0, areas);
		List<Area> result = new ArrayList<Area>();
		for (Area area : cacheAreas) {
			if(!result.contains(area) && result.size() < 9){
				result.add(area);
			}
		}
		// A serialization or storage failure is swallowed, and the caller gets no signal.
		try {
			PreferenceUtils.putString("__select_city", "recent_cities", JSON.toJSONString(result));
		} catch (Exception e) {
		}
	}

	/**
	 * 加载省级行政区域列表
	 */
	public static List<AreaListItem> loadProvinces(boolean forSelect) {
		List<AreaListItem> items = new ArrayList<AreaListItem>();
		
		// Section indexes start at -1 and are pre-incremented for each header, so the first header
		// gets 0 and every area item carries the index of the header above it.
		int sectionIndex = -1;
		
		if(forSelect){
			// Sets the localized title on the shared WHOLE_COUNTRY instance, which then leads the
			// list as section 0 under its own header.
			Area areaWholeCountry = Area.WHOLE_COUNTRY;
			areaWholeCountry.setAreaName(TaskExecutor.getContext().getResources().getString(R.string.select_city__whole_country_title));
			SectionItem sectionItem = new SectionItem(areaWholeCountry.getFirstLetter());
			items.add(new AreaListItem(sectionItem, ++sectionIndex));
			items.add(new AreaListItem(areaWholeCountry, sectionIndex));
		}
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			// Only rows whose parent code is 000000 are read, sorted by first letter so that each
			// letter forms one contiguous run.
			String sql = "select name,code,pinyin,firstletter,parent_code,shengzhixia,zhixiashi from t_area where parent_code is '000000' order by firstletter asc";
			cursor = db.rawQuery(sql, null);
			String currentFirstLetter = null;
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String code = cursor.getString(1);
				Area area = new Area(code, name);
				area.setPinyin(cursor.getString(2));
				area.setFirstLetter(cursor.getString(3));
				area.setParentCode(cursor.getString(4));
				area.setIsAdministeredCounty(cursor.getInt(5) == 1);
				area.setIsMunicipality(cursor.getInt(6) == 1);
				// A header is added whenever the first letter differs from the previous row's.
				// Example: letters A, A, B give header(0), A, A, header(1), B, with every index
				// shifted up by one when the whole-country section comes first.
				if (!area.getFirstLetter().equals(currentFirstLetter)) {
					currentFirstLetter = area.getFirstLetter();
					SectionItem sectionItem = new SectionItem(currentFirstLetter);
					items.add(new AreaListItem(sectionItem, ++sectionIndex));
				}
				items.add(new AreaListItem(area, sectionIndex));
			}
		} catch (Exception ex) {
			LogUtils.error("Exception", ex);
		} finally {
			CursorUtils.closeQuietly(cursor);
			closeDatabaseQuietly(db);
		}
		
		return items;
	}
	
	/**
	 * 加载市级行政区域列表
	 */
	public static List<AreaListItem> loadCities(boolean forSelect) {
		List<AreaListItem> items = new ArrayList<AreaListItem>();
		
		int sectionIndex = -1;
		
		if(forSelect){
			Area areaWholeCountry = Area.WHOLE_COUNTRY;
			areaWholeCountry.setAreaName(TaskExecutor.getContext().getResources().getString(R.string.select_city__whole_country_title));
			SectionItem sectionItem = new SectionItem(areaWholeCountry.getFirstLetter());
			items.add(new AreaListItem(sectionItem, ++sectionIndex));
			items.add(new AreaListItem(areaWholeCountry, sectionIndex));
		}
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			// Same header-plus-item layout as loadProvinces, but drawn from rows typed CITY or
			// flagged shengzhixia or zhixiashi, and every area here is marked as a municipality.
			String sql = "select name,code,pinyin,firstletter,parent_code,shengzhixia,zhixiashi from t_area where type =  'CITY'  or shengzhixia = 1  or zhixiashi = 1 order by firstletter asc";
			cursor = db.rawQuery(sql, null);
			String currentFirstLetter = null;
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String code = cursor.getString(1);
				Area area = new Area(code, name);
				area.setPinyin(cursor.getString(2));
				area.setFirstLetter(cursor.getString(3));
				area.setParentCode(cursor.getString(4));
				area.setIsAdministeredCounty(cursor.getInt(5) == 1);
				area.setIsMunicipality(true);
				if (!area.getFirstLetter().equals(currentFirstLetter)) {
					currentFirstLetter = area.getFirstLetter();
					SectionItem sectionItem = new SectionItem(currentFirstLetter);
					items.add(new AreaListItem(sectionItem, ++sectionIndex));
				}
				items.add(new AreaListItem(area, sectionIndex));
			}
		} catch (Exception ex) {
			LogUtils.error("Exception", ex);
		} finally {
			CursorUtils.closeQuietly(cursor);
			closeDatabaseQuietly(db);
		}
		
		return items;
	}
	
	/** 加载下级行政区域列表 */
	public static List<AreaListItem> loadChildAreas(String parentCode) {
		// Returns plain area items with section index -1 and no headers, in the order the query
		// yields them.
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<AreaListItem> result = new ArrayList<AreaListItem>();
		try {
			db = openDatabase();
			String sql = "select name,code,pinyin,firstletter,parent_code,shengzhixia,zhixiashi from t_area where parent_code is ?";
			// A null parentCode is bound as the text null through String.valueOf, not as SQL NULL.
			cursor = db.rawQuery(sql, new String[]{String.valueOf(parentCode)});
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				// Rows named 市辖区 are left out of the child list.
				if("市辖区".equals(name)){
					continue;
				}
				String code = cursor.getString(1);
				Area area = new Area(code, name);
				area.setPinyin(cursor.getString(2));
				area.setFirstLetter(cursor.getString(3));
				area.setParentCode(cursor.getString(4));
				area.setIsAdministeredCounty(cursor.getInt(5) == 1);
				area.setIsMunicipality(cursor.getInt(6) == 1);
				result.add(new AreaListItem(area, -1));
			}
		} catch (Exception e) {
			LogUtils.error("Exception", e);
		} finally {
			CursorUtils.closeQuietly(cursor);
			closeDatabaseQuietly(db);
		}
		return result;
	}
	
	/** 根据区域代码查询区域 */
	public static Area findAreaByCode(String code) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		Area area = null;
		try {
			// A null or empty code returns null without opening the database; db stays null, so
			// closeDatabaseQuietly leaves the open count untouched.
			if(StringUtils.isNotEmpty(code)){
				db = openDatabase();
				String sql = "select name,code,pinyin,firstletter,parent_code,shengzhixia,zhixiashi from t_area where code is ?";
				cursor = db.rawQuery(sql, new String[]{code});
				// Only the first matching row is used; no match leaves area null.
				if(cursor.moveToNext()){
					String name = cursor.getString(0);
					String dbCode = cursor.getString(1);
					area = new Area(dbCode, name);
					area.setPinyin(cursor.getString(2));
					area.setFirstLetter(cursor.getString(3));
					area.setParentCode(cursor.getString(4));
					area.setIsAdministeredCounty(cursor.getInt(5) == 1);
					area.setIsMunicipality(cursor.getInt(6) == 1);
				}
			}
		} catch (Exception e) {
			LogUtils.error("Exception", e);
		} finally {
			CursorUtils.closeQuietly(cursor);
			closeDatabaseQuietly(db);
		}
		return area;
	}
	
	/** 查询行政区域的上级区域，找不到时返回全国 */
	public static Area findAreaOrParent(String code) {
		// Resolves the code's parent rather than the area itself. An unknown code, or a parent
		// code with no row, returns a new fallback Area with code 000000.
		Area area = findAreaByCode(code);
		if(area != null){
			Area parent = findAreaByCode(area.getParentCode());
			if(parent != null){
				return parent;
			}
		}
		return new Area("000000", "全国");
	}

	/** 关闭数据库 */
	public static void closeDatabase() {
		// Closes the shared handle regardless of openCount and drops the reference, so the next
		// openDatabase starts over from the file.
		if (database != null && database.isOpen()) {
			CursorUtils.closeQuietly(database);
			database = null;
		}
	}
	
	/** 拷贝数据库文件 */
	private static void copyDatabaseFromAssets(File file) {
		// 准备好输入输出流
		InputStream in = null;
		// Copy errors are logged and swallowed, so a bad copy shows up only when the later open or
		// query fails.
		FileOutputStream out = null;
		
		// 创建文件父目录，如“../databases”
		file.getParentFile().mkdirs();
		
		// 拷贝数据库到内部存储中
		try {
			in = CursorUtils.openAssetStream(null, "data/db/common__area.mp4");
			// FileOutputStream truncates an existing file, so a recopy fully replaces the old
			// database.
			out = new FileOutputStream(file);
			CursorUtils.copy(in, out);
		} catch (Exception ex) {
			LogUtils.error("Exception", ex);
		} finally {
			CursorUtils.closeQuietly(in);
			CursorUtils.closeQuietly(out);
		}
	}
	
	/** 获取数据库文件 */
	private static File getDatabaseFile() {
		// A fixed path under the app's data directory, built from the package name that
		// TaskExecutor reports.
		return new File("/data/data/" + TaskExecutor.getPackageName() + "/databases/common__area.mp4");
	}

	/** 打开数据库 */
	private synchronized static SQLiteDatabase openDatabase() {
		// 没有版本记录或版本过旧时需要重新拷贝
		boolean shouldCopy = true;
		// Work happens only when no handle exists or the shared one was closed, for example by
		// closeDatabaseQuietly after the last load; an open handle is reused as it is.
		if (database == null || !database.isOpen()) {
			File file = getDatabaseFile();
			// A missing or zero-length file is copied from assets before the first open attempt.
			if(!file.exists() || file.length() <= 0){
				copyDatabaseFromAssets(file);
			}
			try {
				// 尝试打开数据库
				database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
				
				// 查询数据版本表
				String sql = "select max(version) from t_version";
				Cursor cursor = database.rawQuery(sql, null);
				// A version below 7, or a query with no row, leaves shouldCopy true, so the handle
				// is closed, the file is recopied and the database is opened again.
				if(cursor.moveToNext()){
					int dbVersion = cursor.getInt(0);
					if(dbVersion < 7){
						LogUtils.debug("AreaDb","getAreaSchoolDB,find the newer db,must copy....");
					} else {
						shouldCopy = false;
					}
				}
				cursor.close();
				if(shouldCopy){
					database.close();
					copyDatabaseFromAssets(file);
					database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
				}
			} catch (Exception ex) {
				// Any failure, such as a corrupt file or a missing t_version table, leads to one
				// more copy and open. If that open also throws, the exception leaves openDatabase
				// and openCount is not incremented.
				LogUtils.error("Exception", ex);
				// 可能打开时数据库已被损坏，尝试重新拷贝到内部存储中
				if (database != null) {
					database.close();
				}
				copyDatabaseFromAssets(file);
				database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			}
		}
		// Each successful return adds one user. Callers must pass the returned handle to
		// closeDatabaseQuietly exactly once, as the load methods do in finally.
		openCount++;
		return database;
	}
	
	/** 静默关闭数据库 */
	private synchronized static void closeDatabaseQuietly(SQLiteDatabase opened) {
		// A load that never opened the handle has nothing to release.
		if (opened == null) {
			return;
		}
		// Example: two overlapping loads raise openCount to 2. The first release drops it to 1 and
		// keeps the handle open; the second drops it to 0 and closes it.
		openCount--;
		if (openCount <= 0 && database != null) {
			try {
				// The shared field is what gets closed; the opened argument only serves the null
				// check.
				CursorUtils.closeQuietly(database);
			} catch (Exception ex) {
				LogUtils.error("Exception", ex);
			}
		}
	}
	
}
