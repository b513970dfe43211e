/*
 * Model holding one text string, which is null until setText is called.
 */
package cn.callalin.android.jiakao.uygur.models;

/**
 * 容纳文字的model
 */
public class TextBean extends BaseModel2 {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
