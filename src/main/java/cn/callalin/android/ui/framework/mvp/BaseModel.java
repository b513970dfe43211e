package cn.callalin.android.ui.framework.mvp;

/**
 * Marker for the data a card presenter binds.
 */
public interface BaseModel {
}
