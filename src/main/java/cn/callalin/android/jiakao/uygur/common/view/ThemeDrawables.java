/*
 * Holds the resource ids for ProgressSlideLayout's track, thumb, thumb end image, end icon and
 * background, with one set for night style and one for day. create fills a new instance on each
 * call, and ProgressSlideLayout asks for the day set.
 */
package cn.callalin.android.jiakao.uygur.common.view;

class ThemeDrawables {

    int trackBackgroundRes;
    int thumbRes;
    int thumbEndRes;
    int endIconRes;
    int backgroundRes;

    private ThemeDrawables() {
    }

    static ThemeDrawables create(boolean nightStyle) {
        ThemeDrawables theme = new ThemeDrawables();
        if (nightStyle) {
            theme.trackBackgroundRes = 2130837853;
            theme.thumbRes = 2130837835;
            theme.thumbEndRes = 2130837837;
            theme.endIconRes = 2130837833;
            theme.backgroundRes = 2131493109;
        } else {
            theme.trackBackgroundRes = 2130837852;
            theme.thumbRes = 2130837834;
            theme.thumbEndRes = 2130837836;
            theme.endIconRes = 2130837832;
            theme.backgroundRes = 2131493108;
        }
        return theme;
    }
}
