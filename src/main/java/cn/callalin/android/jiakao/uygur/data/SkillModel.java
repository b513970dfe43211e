/*
 * Display model implementing BaseModel: four public strings for a title, subtitle, drawable
 * reference and topic id, set directly or through the constructor.
 */
package cn.callalin.android.jiakao.uygur.data;

import cn.callalin.android.ui.framework.mvp.BaseModel;

public class SkillModel implements BaseModel {
    public String drawable;
    public String subTitle;
    public String title;
    public String topicId;

    public SkillModel() {
    }

    /**
     * Arguments come in the order title, subTitle, drawable, topicId, which differs from the field
     * declaration order.
     */
    public SkillModel(String title, String subTitle, String drawable, String topicId) {
        this.title = title;
        this.subTitle = subTitle;
        this.drawable = drawable;
        this.topicId = topicId;
    }
}
