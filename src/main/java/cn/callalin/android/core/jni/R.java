package cn.callalin.android.core.jni;

public final class R {
}
