/*
 * Supplies one extra request value; null means the value is skipped.
 */
package cn.callalin.android.core.api.params;

/**
 * 额外参数提供接口
 */
public interface ParamProvider {
    String getValue();
}
