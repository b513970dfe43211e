/*
 * Wraps a parsed JSON response envelope. The constructor reads the top-level success flag,
 * errorCode and message once, while the getters walk dot-separated paths into the kept JSONObject
 * and convert nodes with fastjson. parseFetchMoreResponse combines the "data" object's hasMore,
 * pageCount and cursor with the list under data.itemList into one PagedData page. Parse failures
 * are logged and rethrown as InternalException, so callers deal with a single exception type.
 */
package cn.callalin.android.core.api;

import cn.callalin.android.core.api.exception.InternalException;
import cn.callalin.android.core.api.model.PagedData;
import cn.callalin.android.core.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class ApiResponse {
    public static final String TAG = "ApiResponse";
    private JSONObject jsonObject;
    private boolean success;
    private int errorCode;
    private String message;

    /**
     * Missing keys read as false, 0 and null through fastjson's getBooleanValue, getIntValue and
     * getString. A null jsonObject raises a NullPointerException, which is wrapped as
     * InternalException.
     */
    public ApiResponse(final JSONObject jsonObject) throws InternalException {
        try {
            this.jsonObject = jsonObject;
            this.success = jsonObject.getBooleanValue("success");
            this.errorCode = jsonObject.getIntValue("errorCode");
            this.message = jsonObject.getString("message");
        } catch (Exception e) {
            LogUtils.log(TAG, e);
            throw new InternalException(e);
        }
    }

    public <T> PagedData<T> parseFetchMoreResponse(Class<T> tClass) throws InternalException {
        try {
            PagedData<T> pagedData = new PagedData<>();

            JSONObject dataObject = this.jsonObject.getJSONObject("data");
            Boolean hasMore = dataObject.getBoolean("hasMore");
            // A response that omits hasMore counts as having more pages, so paging continues; only
            // an explicit false stops it.
            hasMore = hasMore == null ? true : hasMore;

            String itemListPath = "data.itemList";
            List<T> dataArray = this.getDataArray(itemListPath, tClass);
            pagedData.setItems(dataArray);
            // pageCount is stored as the total, and an absent pageCount gives 0.
            pagedData.setTotal(dataObject.getIntValue("pageCount"));
            pagedData.setHasMore(hasMore);
            pagedData.setCursor(dataObject.getString("cursor"));

            return pagedData;
        } catch (Exception e) {
            LogUtils.log(TAG, e);
            // getDataArray already throws InternalException, and that exception lands in this
            // generic catch; rethrowing it as-is keeps it from being wrapped a second time.
            if (e instanceof InternalException) {
                throw e;
            } else {
                throw new InternalException(e);
            }
        }
    }

    /**
     * Takes the other response's JSONObject reference, so both instances then read the same JSON
     * tree.
     */
    public void copyFromOtherResponse(ApiResponse other) {
        this.jsonObject = other.getJsonObject();
        this.success = other.isSuccess();
        this.errorCode = other.getErrorCode();
        this.message = other.getMessage();
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getMessage() {
        return this.message;
    }

    public <T> T getData(Class<T> tClass) throws InternalException {
        return getData("data", tClass);
    }

    /**
     * Each dot-separated segment descends one object level; "data.user" reads jsonObject → data →
     * user before conversion. If an intermediate segment is missing, the next getJSONObject runs
     * on null and throws, which ends as InternalException.
     */
    public <T> T getData(String path, Class<T> tClass) throws InternalException {
        try {
            String[] parts = path.split("\\.");
            JSONObject dataObject = this.jsonObject;
            for (String part : parts) {
                dataObject = dataObject.getJSONObject(part);
            }
            return JSON.toJavaObject(dataObject, tClass);
        } catch (Exception e) {
            LogUtils.log(TAG, e);
            throw new InternalException(e);
        }
    }

    public JSONObject getData() throws InternalException {
        try {
            JSONObject dataJsonObject = this.jsonObject.getJSONObject("data");
            return dataJsonObject;
        } catch (Exception e) {
            LogUtils.log(TAG, e);
            throw new InternalException(e);
        }
    }

    public <T> List<T> getDataArray(Class<T> tClass) {
        String itemListPath = "data.itemList";
        return getDataArray(itemListPath, tClass);
    }

    @SneakyThrows
    public <T> List<T> getDataArray(String path, Class<T> tClass) {
        try {
            List<T> itemList = new ArrayList<>();

            String[] parts = path.split("\\.");
            JSONObject dataObject = this.jsonObject;
            // Stops one segment short so the last one is read as an array; "data.itemList" walks
            // into "data" and then reads "itemList". A missing array leaves itemsArray null, so
            // size() throws and the caller gets InternalException rather than an empty list.
            for (int i = 0; i < parts.length - 1; ++i) {
                dataObject = dataObject.getJSONObject(parts[i]);
            }
            JSONArray itemsArray = dataObject.getJSONArray(parts[parts.length - 1]);
            for (int i = 0; i < itemsArray.size(); ++i) {
                T item = itemsArray.getObject(i, tClass);
                itemList.add(item);
            }

            return itemList;
        } catch (Exception e) {
            LogUtils.log(TAG, e);
            throw new InternalException(e);
        }
    }
}
