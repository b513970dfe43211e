/*
 * City picker entry screen. onCreate reads options from the intent, sets up the GPS location row
 * and the multi-select strip, then hands loading to StartupDataLoader on TaskExecutor. The loader
 * fills provinces, hotCities, recentCities and listHeaderData, then posts back to build the list
 * and the letter bar. Picking a province opens SelectCityByProvinceActivity for a result. Picking
 * a municipality, a header chip or the location row either finishes with that city (single mode)
 * or appends it to selectedCities (multi mode).
 */
package cn.callalin.android.selectcity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.callalin.android.core.config.StatusBarActivity;
import cn.callalin.android.core.config.TaskExecutor;
import cn.callalin.android.core.location.LocationInfo;
import cn.callalin.android.core.location.LocationUtils;
import cn.callalin.android.core.ui.UiUtils;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;
import cn.callalin.android.selectcity.adapter.SectionHeaderAdapter;
import cn.callalin.android.selectcity.model.AreaListItem;
import cn.callalin.android.selectcity.db.AreaRepository;
import cn.callalin.android.selectcity.ui.CityFlowLayout;
import cn.callalin.android.selectcity.ui.LetterIndexBar;
import cn.callalin.android.selectcity.ui.SectionHeaderView;
import cn.callalin.android.wuhan.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class SelectCityStartupActivity extends StatusBarActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Cap used when the caller passes no maximum, or a maximum of zero or below.
     */
    private static final int DEFAULT_MAX_CITY_COUNT_IN_MULTI_MODE = 5;
    /**
     * finishWithArea sets the code, name and province-name results together; multi mode sets only
     * RESULT_CITY_LIST.
     */
    public static final String RESULT_CITY_CODE = "RESULT_CITY_CODE";
    public static final String RESULT_CITY_NAME = "RESULT_CITY_NAME";
    public static final String RESULT_CITY_LIST = "RESULT_CITY_LIST";
    /**
     * 向外传递的省份名称
     */
    public static final String RESULT_PROVINCE_NAME = "RESULT_PROVINCE_NAME";
    /**
     * Read in initParams; each absent flag keeps the default of the matching field below.
     */
    public static final String EXTRA_SHOW_LOCATION_DIALOG = "EXTRA_SHOW_LOCATION_DIALOG";
    public static final String EXTRA_SHOW_LOCATION_PANEL = "EXTRA_SHOW_LOCATION_PANEL";
    public static final String EXTRA_SHOW_RECENT_CITIES = "EXTRA_SHOW_RECENT_CITIES";
    public static final String EXTRA_SHOW_WHOLE_COUNTRY = "EXTRA_SHOW_WHOLE_COUNTRY";
    public static final String EXTRA_SHOW_WHOLE_PROVINCE = "EXTRA_SHOW_WHOLE_PROVINCE";
    /**
     * These four extras are read straight from the intent in initMultiCityView, not in initParams.
     */
    public static final String EXTRA_SUPPORT_MULTI_CITY = "__extra_support_mulit_city__";
    public static final String EXTRA_ADD_AUTO_LOCATION_CITY = "__extra_add_auto_location_city__";
    public static final String EXTRA_DEFAULT_CITIES = "__extra_default_cities__";
    public static final String EXTRA_MAX_CITY_COUNT_IN_MULTI_MODE = "__extra_max_city_count_in_multi_mode__";
    /**
     * 调用者可以传入一个自定义的退出提示语
     */
    public static final String EXTRA_CUSTOM_EXIT_TIPS_MESSAGE = "EXTRA_CUSTOM_EXIT_TIPS_MESSAGE";
    /**
     * 是否只显示城市列表
     */
    public static final String EXTRA_ONLY_SHOW_CITY = "EXTRA_ONLY_SHOW_CITY";

    /**
     * Package-visible so StartupDataLoader, running on a worker thread, can read this flag and
     * write the list fields below.
     */
    boolean onlyShowCity;
    /**
     * 是否显示全国列表
     */
    boolean mShowWholeCountry = true;
    /**
     * 是否点击进入省份是，是否直接进入全省
     */
    private boolean mShowWholeProvince = true;
    /**
     * 是否默认显示定位对话框
     */
    private boolean mShowLocationDialog = true;
    /**
     * 是否显示定位坐标栏
     */
    private boolean mShowLocationPanel = true;
    /**
     * 是否支持用户多选城市
     */
    private boolean supportMultiCity = false;
    /**
     * 多选的情况下，是否添加一条定位的城市
     */
    private boolean showAutoLocationCity = false;

    /**
     * 是否显示最近浏览的城市
     */
    boolean showRecentCities = false;
    /**
     * 多选情况下，最多选择几个城市
     */
    private int maxCityCountInMultiMode = DEFAULT_MAX_CITY_COUNT_IN_MULTI_MODE;
    /**
     * 默认选中的城市列表(多选的情况下)
     */
    private List<Area> defaultCities;
    /**
     * Set by the loader off the UI thread and read by initListView and initLetterIndexBar only
     * after the loader posts back. When set, its section letter is placed first on the letter bar.
     */
    AreaListItem listHeaderData;
    List<Area> recentCities;
    private TextView mLocatingView;// 定位中提示
    private TextView mLocationResultView; // 显示定位结果的地方
    private TextView mRelocateView;
    /**
     * 定位结果
     */
    private LocationInfo mLocationResult;

    PinnedHeaderListView provinceListView;
    LinearLayout selectedCitiesContent; // 多选的时候，展示选中的城市列表的view
    private SectionHeaderView selectedCitiesInfo; // 多选的时候，展示已经选择城市的个数
    /**
     * List rows: items of type 0 act as section rows, which carry the letters and are ignored on
     * tap; other items carry an Area.
     */
    List<AreaListItem> provinces;
    /**
     * Created only in multi mode and null otherwise. fillOneCityItem adds to this list and to
     * selectedCitiesContent together.
     */
    List<Area> selectedCities; // 多选的时候，选中的城市列表
    List<Area> hotCities; // 热门城市
    /**
     * Cache filled lazily by getListPositionBySectionIndex; it only ever holds positions that were
     * found.
     */
    private SparseIntArray sectionToListPositionMap; // 根据每个字母的section,获取其在listview中的位置
    TextView tipsView; // 滑动快速定位的时候，显示当前的字母
    
    /**
     * The order matters: initParams sets the flags that initViews reads through initLocationPanel,
     * and the views are bound before the loader started by initData posts back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_city__start_up_activity);

        initParams();
        initViews();
        // 初始化需要加载的数据
        initData();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);

        mLocatingView = (TextView) findViewById(R.id.locating);
        mLocationResultView = (TextView) findViewById(R.id.location_result);
        mLocationResultView.setOnClickListener(this);
        mRelocateView = (TextView) findViewById(R.id.relocate);
        mRelocateView.setOnClickListener(this);

        // Must run after the text views above are bound, because it may call updateLocationView.
        initLocationPanel();
    }

    @Override
    protected void onDestroy() {
        // Closes the area database when this screen is destroyed; SelectCityByProvinceActivity,
        // which also reads AreaRepository, has no close of its own.
        AreaRepository.closeDatabase();
        super.onDestroy();
    }

    private void initParams() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mShowWholeCountry = extras.getBoolean(EXTRA_SHOW_WHOLE_COUNTRY,
                    mShowWholeCountry);
            mShowWholeProvince = extras.getBoolean(EXTRA_SHOW_WHOLE_PROVINCE,
                    mShowWholeProvince);
            mShowLocationDialog = extras.getBoolean(
                    EXTRA_SHOW_LOCATION_DIALOG, mShowLocationDialog);
            mShowLocationPanel = extras.getBoolean(EXTRA_SHOW_LOCATION_PANEL,
                    mShowLocationPanel);
            onlyShowCity = extras.getBoolean(EXTRA_ONLY_SHOW_CITY, false);
            showRecentCities = extras.getBoolean(EXTRA_SHOW_RECENT_CITIES,
                    false);
        }
        // Created even without extras, because getListPositionBySectionIndex always reads it.
        sectionToListPositionMap = new SparseIntArray();
    }

    /**
     * 初始化城市列表，热门城市或最近浏览的城市作为列表头部显示。
     */
    final void initListView() {
        provinceListView = (PinnedHeaderListView) findViewById(R.id.provinces);
        provinceListView.setDividerHeight(0);

        // Hot cities win: if both lists are non-empty, only the hot-city header is added, so the
        // list has at most one header view.
        if (CollectionUtils.isNotEmpty(hotCities)) {
            // isSelectable false keeps the header row out of onItemClick; taps on its chips go
            // through CityFlowListener instead.
            provinceListView.addHeaderView(getListHeaderView("热门城市", hotCities),
                    null, false);
        } else if (CollectionUtils.isNotEmpty(this.recentCities)) { // 显示最近浏览城市
            provinceListView.addHeaderView(
                    getListHeaderView("最近访问城市", recentCities), null, false);
        }

        // Positions passed to onItemClick count the header view first, which is why the handler
        // asks parent.getAdapter() for the item.
        provinceListView.setAdapter(new SectionHeaderAdapter(this, provinces));
        provinceListView.setOnItemClickListener(this);
    }

    private void initData() {
        // The list and the letter bar are built only when the loader posts StartupViewInitializer
        // back, and they are skipped if the activity is already finishing by then.
        TaskExecutor.execute(new StartupDataLoader(this));
    }

    private void initLocationPanel() {
        // The location is fetched only when the panel is shown; otherwise it stays null, which
        // also keeps addCityItem from adding a located city.
        LocationInfo location = mShowLocationPanel ? LocationUtils.getLocation() : null;
        if (!mShowLocationPanel) {
            hideLocationPanel();
        } else {
            if (isValidLocation(location)) {
                // With a valid cached location, the user may be asked to confirm it; confirming
                // finishes at once through LocationDialogClickListener.
                if (mShowLocationDialog) {
                    String areaName = location.getCityName();
                    UiUtils.showConfirm(
                            this,
                            getResources()
                                    .getString(
                                            R.string.select_city__location_dialog_title,
                                            areaName),
                            new LocationDialogClickListener(this, location),
                            null);
                }
                updateLocationView(false, location);
            } else {
                // With no usable location, the panel shows the locating state and a background
                // LocationLoadTask is started.
                requestLocation();
            }
        }

        // Runs in every branch; multi mode receives the same location, which may be null.
        initMultiCityView(location);
    }

    /**
     * 构造已知城市列表或热门城市列表显示块
     */
    private View getListHeaderView(String headerTitle,
                                   List<Area> relatedCities) {
        // Inflates a new header on each call; its chips report taps through CityFlowListener to
        // handleSelectedCity.
        View header = View.inflate(this, R.layout.select_city__city_list_header,
                null);
        CityFlowLayout cityFlowLayout = (CityFlowLayout) header
                .findViewById(R.id.city_flow_layout);
        cityFlowLayout.setListener(new CityFlowListener(this));
        cityFlowLayout.setCities(relatedCities);

        // 设置 title
        SectionHeaderView headerView = (SectionHeaderView) header
                .findViewById(R.id.header_title);
        headerView.setHeaderTitle(headerTitle);
        return header;
    }

    private void hideLocationPanel() {
        findViewById(R.id.gps_locating_header).setVisibility(View.GONE);
        findViewById(R.id.gps_locating_row).setVisibility(View.GONE);
    }

    private void initMultiCityView(LocationInfo location) {
        supportMultiCity = getIntent().getBooleanExtra(EXTRA_SUPPORT_MULTI_CITY,
                false);
        if (supportMultiCity) {
            selectedCities = new ArrayList<Area>();

            showAutoLocationCity = getIntent().getBooleanExtra(
                    EXTRA_ADD_AUTO_LOCATION_CITY, false);
            maxCityCountInMultiMode = getIntent().getIntExtra(
                    EXTRA_MAX_CITY_COUNT_IN_MULTI_MODE,
                    DEFAULT_MAX_CITY_COUNT_IN_MULTI_MODE);
            // A zero or negative maximum falls back to the default, so the cap is always positive:
            // for example, passing 0 or -3 gives a cap of 5.
            if (maxCityCountInMultiMode <= 0) {
                maxCityCountInMultiMode = DEFAULT_MAX_CITY_COUNT_IN_MULTI_MODE;
            }
            defaultCities = getIntent().getParcelableArrayListExtra(
                    EXTRA_DEFAULT_CITIES);

            // These views are bound before addCityItem, because fillOneCityItem writes chips into
            // them and updates the count title.
            selectedCitiesContent = (LinearLayout) findViewById(R.id.selected_cities_content);
            selectedCitiesInfo = (SectionHeaderView) findViewById(R.id.selected_cities_info);

            findViewById(R.id.btn_complete).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_complete).setOnClickListener(this);
            // 添加定位城市和默认城市
            addCityItem(location);
            // The count title is refreshed once more so that it also shows 0/max when nothing was
            // added.
            selectedCitiesInfo.setVisibility(View.VISIBLE);
            findViewById(R.id.horizontal_scrollview).setVisibility(View.VISIBLE);
            updateSelectedCitiesInfo(selectedCitiesContent.getChildCount());
        }
    }

    /**
     * 初始化快速滑动定位的控件
     */
    final void initLetterIndexBar() {
        LetterIndexBar letterBar = (LetterIndexBar) findViewById(R.id.letter_index_bar);
        List<String> data = new ArrayList<String>();
        // 将列表的头部数据加上
        if (listHeaderData != null) {
            // The header letter goes first to match the header view at the top of the list;
            // getListPositionBySectionIndex maps such leading indexes onto header positions.
            data.add(listHeaderData.getSection().getLetter());
        }
        for (AreaListItem item : provinces) {
            if (item.getType() == 0) {
                data.add(item.getSection().getLetter());
            }
        }
        letterBar.setLetterIdxData(data);
        letterBar
                .setOnTouchingLetterChangedListener(new SelectCityTipsController(
                        this));
        letterBar.invalidate();
    }

    /**
     * Maps a letter-bar index to a list position and caches each hit. An index below the header
     * count maps to itself. Any other index is shifted down by the header count and matched
     * against the section index of each type-0 item. Example: with one header, sectionIndex 3
     * looks for the type-0 item with section index 2; if that item is at provinces index 10, the
     * result is 11. A miss returns -1 and is not cached.
     */
    final int getListPositionBySectionIndex(int sectionIndex) {
        int position = sectionToListPositionMap.get(sectionIndex, -1);
        if (position == -1) {
            int headerCount = provinceListView.getHeaderViewsCount();
            if (sectionIndex < headerCount) { // 在头部view的index
                position = sectionIndex;
                sectionToListPositionMap.put(sectionIndex, position);
            } else {
                for (int i = 0, len = provinces.size(); i < len; i++) {
                    AreaListItem areaListItem = provinces.get(i);
                    if (areaListItem.getType() == 0
                            && areaListItem.getSectionIndex() == sectionIndex
                            - headerCount) {
                        position = i + headerCount;
                        sectionToListPositionMap.put(sectionIndex, position);
                        break;
                    }
                }
            }
        }
        return position;
    }

    /**
     * 多选的情况下，添加城市列表
     */
    private void addCityItem(LocationInfo location) {
        // 是否向城市列表中添加定位的城市
        if (showAutoLocationCity && isValidLocation(location)) {
            String cityName = location.getCityName();
            String cityCode = location.getCityCode();
            fillOneCityItem(new Area(cityCode, cityName));
        }

        // 向城市列表中添加默认的城市列表
        if (CollectionUtils.isNotEmpty(defaultCities)) {
            int addedCitiesCount = selectedCitiesContent.getChildCount();
            // Room left is the cap minus the chips already shown, which may include the located
            // city. Example: cap 5, one located city and 7 defaults give targetCount 4. A
            // duplicate default still uses up one of those slots, because fillOneCityItem skips it
            // without adding.
            int targetCount = (defaultCities.size() > (maxCityCountInMultiMode - addedCitiesCount)) ? (maxCityCountInMultiMode - addedCitiesCount)
                    : defaultCities.size();
            for (int i = 0; i < targetCount; i++) {
                fillOneCityItem(defaultCities.get(i));
            }
        }
    }

    /**
     * Adds one city in multi mode. A duplicate stops here after hasAppended shows its toast, and a
     * full strip shows a toast naming the cap. Otherwise the method inflates a chip, records the
     * Area, appends the view, refreshes the count and gives the chip a SelectedCityClickListener.
     */
    private void fillOneCityItem(Area city) {
        if (hasAppended(city)) {
            return;
        }
        // The cap is checked against the child views, not against selectedCities; this method
        // grows both at the same time.
        if (selectedCitiesContent.getChildCount() >= maxCityCountInMultiMode) {
            Toast.makeText(this,
                    "最多只能添加" + maxCityCountInMultiMode + "个城市",
                    Toast.LENGTH_SHORT).show();
        } else {
            View selectedCityItemContainer = View.inflate(this,
                    R.layout.select_city__selected_city_item, null);
            TextView selectedCityItem = (TextView) selectedCityItemContainer
                    .findViewById(R.id.city_item);
            selectedCityItem.setText(city.getAreaName());
            selectedCities.add(city);
            selectedCitiesContent.addView(selectedCityItemContainer);
            updateSelectedCitiesInfo(selectedCitiesContent.getChildCount());

            selectedCityItemContainer
                    .setOnClickListener(new SelectedCityClickListener(this, selectedCityItemContainer, city));
        }
    }

    /**
     * Duplicates are found with List.contains, so this depends on Area.equals; showing a toast is
     * a side effect of the check.
     */
    private boolean hasAppended(Area city) {
        boolean hasAppended = false;
        if (selectedCities.contains(city)) {
            hasAppended = true;
            Toast.makeText(this, "您已经选择了该城市", Toast.LENGTH_SHORT).show();
        }
        return hasAppended;
    }

    /**
     * 更新多选情况下，已选城市header的显示
     */
    final void updateSelectedCitiesInfo(int count) {
        // Example: a count of 3 with a cap of 5 gives 已选城市（3/5）.
        selectedCitiesInfo.setHeaderTitle("已选城市（" + count + "/"
                + maxCityCountInMultiMode + "）");
    }

    /**
     * location是否是 有效 的定位信息
     */
    protected static boolean isValidLocation(LocationInfo location) {
        // A location counts only if LocationUtils.isUserDenied() is false and it has both a
        // non-empty city code and a non-empty city name, so a cached location is also rejected in
        // that case.
        return !LocationUtils.isUserDenied() && location != null
                && !TextUtils.isEmpty(location.getCityCode()) && !TextUtils.isEmpty(location.getCityName());
    }

    /**
     * 更新定位结果
     */
    final void updateLocationView(boolean locating, LocationInfo location) {
        // While locating, only the locating text shows and the location argument is ignored.
        mLocatingView.setVisibility(locating ? View.VISIBLE : View.GONE);
        mLocationResultView.setVisibility(locating ? View.GONE : View.VISIBLE);

        if (!locating) {
            if (isValidLocation(location)) {
                // mLocationResult is replaced only by a valid location, so after a failed relocate
                // the earlier stored result is still what the result row's click uses.
                this.mLocationResult = location;
                String areaName = mLocationResult.getCityName();
                mLocationResultView.setText(areaName);
            } else {
                mLocationResultView.setText(getResources().getString(
                        R.string.select_city__locating_failed_title));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same back-button logic, so a non-empty
        // multi-selection asks for confirmation before leaving.
        findViewById(R.id.back).performClick();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            // Only multi mode can have selected cities. Leaving then needs confirmation, and the
            // caller's EXTRA_CUSTOM_EXIT_TIPS_MESSAGE replaces the default text when it is
            // non-empty.
            if (CollectionUtils.isNotEmpty(selectedCities)) {
                String message = getIntent().getStringExtra(
                        EXTRA_CUSTOM_EXIT_TIPS_MESSAGE);
                AlertDialog.Builder buider = new AlertDialog.Builder(this);
                buider.setTitle("温馨提示");
                if (StringUtils.isNotEmpty(message)) {
                    buider.setMessage(message);
                } else {
                    buider.setMessage("您已选择城市，确定退出吗？");
                }

                buider.setPositiveButton("确定", new FinishOnClickListener(this));
                buider.setNegativeButton("取消", null);
                buider.create().show();
            } else {
                finish();
            }
        } else if (viewId == R.id.relocate) {
            requestLocation();
        } else if (viewId == R.id.location_result) {
            // Ignored until a valid location has been stored; multi mode adds the located city to
            // the selection, and single mode finishes with it.
            if (isValidLocation(mLocationResult)) {
                if (supportMultiCity) {
                    fillOneCityItem(new Area(mLocationResult.getCityCode(),
                            mLocationResult.getCityName()));
                } else {
                    finishWithLocation(mLocationResult);
                }
            }
        } else if (viewId == R.id.btn_complete) {
            finishWithMultiCities();
        }
    }

    /**
     * Called from LocationDialogClickListener and from the location row; it turns the location's
     * code and name into an Area.
     */
    final void finishWithLocation(LocationInfo location) {
        Area city = new Area(location.getCityCode(), location.getCityName());
        finishWithArea(city);
    }

    private void finishWithArea(Area area) {
        Intent resultData = new Intent();
        resultData.putExtra(RESULT_CITY_CODE, area.getAreaCode());
        resultData.putExtra(RESULT_CITY_NAME, area.getAreaName());
        // The area code must resolve in AreaRepository, because the name is read from the returned
        // area without a null check.
        String provinceName = AreaRepository.findAreaOrParent(
                area.getAreaCode()).getAreaName();
        resultData.putExtra(RESULT_PROVINCE_NAME, provinceName);
        setResult(RESULT_OK, resultData);
        finish();
        // Saving recent cities is queued after finish(), which only schedules the close, so this
        // line still runs.
        TaskExecutor.execute(new SaveRecentCitiesTask(area));
    }

    private void finishWithMultiCities() {
        Intent resultData=new Intent();
        // The cast holds because initMultiCityView always creates selectedCities as an ArrayList,
        // and the complete button is shown only in multi mode; an empty selection is returned as
        // an empty list.
        resultData.putParcelableArrayListExtra(RESULT_CITY_LIST, (ArrayList<? extends Parcelable>) selectedCities);
        setResult(RESULT_OK, resultData);
        finish();
        TaskExecutor.execute(new SaveRecentCitiesTask(selectedCities));
    }

    /**
     * Shared path for header chips, municipality rows and the result from the province sub-screen.
     */
    final void handleSelectedCity(Area city) {
        if (supportMultiCity) {
            fillOneCityItem(city);
        } else {
            finishWithArea(city);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        AreaListItem item = (AreaListItem) adapter.getItem(position);
        // Type-0 section rows do nothing when tapped.
        if (item.getType() != 0) {
            Area area = item.getArea();
            // A non-municipality area opens the per-province list for a result, while a
            // municipality is chosen directly.
            if (!area.isMunicipality()) {
                Intent intent = new Intent(this,
                        SelectCityByProvinceActivity.class);
                intent.putExtra(SelectCityByProvinceActivity.EXTRA_PROVINCE,
                        area);
                intent.putExtra(
                        SelectCityByProvinceActivity.EXTRA_SHOW_WHOLE_PROVINCE,
                        mShowWholeProvince);
                startActivityForResult(intent,
                        REQ_SELECT_CITY_BY_PROVINCE);
            } else {
                handleSelectedCity(area);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, because this screen starts only one activity for a result; a
        // missing RESULT_CITY is ignored.
        if (resultCode == RESULT_OK) {
            Area city = data
                    .getParcelableExtra(SelectCityByProvinceActivity.RESULT_CITY);
            if (city != null) {
                handleSelectedCity(city);
            }
        }
    }

    @Override
    public String getStatName() {
        return "选择城市首页";
    }

    /**
     * Passed to startActivityForResult for the province sub-screen; onActivityResult does not
     * compare against it.
     */
    private static final int REQ_SELECT_CITY_BY_PROVINCE = 1;

    /**
     * 请求定位
     */
    private void requestLocation() {
        // Switches the panel to the locating state first, then starts LocationLoadTask on
        // TaskExecutor with this activity.
        updateLocationView(true, null);
        TaskExecutor.execute(new LocationLoadTask(this));
    }
}
