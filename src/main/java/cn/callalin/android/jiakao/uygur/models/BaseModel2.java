package cn.callalin.android.jiakao.uygur.models;

/**
 * 二级子类的基类
 */
public class BaseModel2 {
}
