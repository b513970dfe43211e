package cn.callalin.android.ui.framework.http.builder;

import java.util.LinkedHashMap;

/**
 * The parameters of a request, in the order they were put.
 */
public class JsonRequestBuilder$Params extends LinkedHashMap<String, String> {
}
