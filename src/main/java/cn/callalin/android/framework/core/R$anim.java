/*
 * Holds integer identifiers for animation resources as public static final constants. Java inlines
 * such constants into the code that reads them at compile time. Callers built against these values
 * therefore keep the old numbers until they are recompiled, even if a value here changes.
 */
package cn.callalin.android.framework.core;

public final class R$anim {
    public static final int abc_fade_in = 2130968576;
    public static final int abc_fade_out = 2130968577;
    public static final int abc_grow_fade_in_from_bottom = 2130968578;
    public static final int abc_popup_enter = 2130968579;
    public static final int abc_popup_exit = 2130968580;
    public static final int abc_shrink_fade_out_from_bottom = 2130968581;
    public static final int abc_slide_in_bottom = 2130968582;
    public static final int abc_slide_in_top = 2130968583;
    public static final int abc_slide_out_bottom = 2130968584;
    public static final int abc_slide_out_top = 2130968585;
    /**
     * This value skips one number after the previous constant, so a constant's identifier cannot
     * be worked out by adding one to its neighbour's.
     */
    public static final int core__bottom_panel_in = 2130968587;
    public static final int core__bottom_panel_out = 2130968588;
    public static final int core__left_panel_out = 2130968589;
    public static final int core__right_panel_in = 2130968590;
    public static final int design_fab_in = 2130968591;
    public static final int design_fab_out = 2130968592;
    public static final int design_snackbar_in = 2130968593;
    public static final int design_snackbar_out = 2130968594;
    /**
     * This value also jumps ahead of the previous constant. Each identifier must be looked up by
     * name rather than by position.
     */
    public static final int select_city__section_dismiss_anim = 2130968599;
    public static final int slide_in_from_bottom = 2130968600;
    public static final int slide_in_from_top = 2130968601;
    public static final int slide_out_to_bottom = 2130968602;
    public static final int slide_out_to_top = 2130968603;
    public static final int ui__widget_toast_enter = 2130968604;
    public static final int ui__widget_toast_exit = 2130968605;
    public static final int ui_framework__decelerate_interpolator = 2130968606;
    public static final int ui_framework__image_fade_in = 2130968607;
    public static final int ui_framework__tab_bubble_text_anim_select = 2130968608;
    public static final int ui_framework__tab_bubble_text_anim_unselect = 2130968609;
}
