/*
 * Holds one name string, set by the constructor, as a BaseModel2 subtype.
 */
package cn.callalin.android.jiakao.uygur.models;

/**
 * 带名字的Bean
 */
public class NamedBean extends BaseModel2{
    private String name;

    public NamedBean(String name) {
        this.name = name;
    }
}
