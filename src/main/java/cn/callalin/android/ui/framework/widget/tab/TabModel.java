package cn.callalin.android.ui.framework.widget.tab;

/**
 * A tab with a name (looked up by findTabIndex) and the text the strip shows.
 */
public class TabModel implements Tab {
    private final String name;
    private final String text;

    public TabModel(String name, String text) {
        this.name = name;
        this.text = text;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
