package cn.callalin.android.framework.core;

public final class R {
}
