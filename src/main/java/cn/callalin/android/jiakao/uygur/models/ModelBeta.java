package cn.callalin.android.jiakao.uygur.models;

/**
 * 二级子类
 */
public class ModelBeta extends BaseModel2 {
}
