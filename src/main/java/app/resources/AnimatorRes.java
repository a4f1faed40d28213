/*
 * Holds named int constants in a public final class that has no methods; other code reads them as
 * static fields. Most are assigned where they are declared, so they are compile-time constants
 * that javac copies into each class that uses them. The eight fields declared without a value are
 * blank finals set once in the static block, so they are read from this class at runtime after it
 * initializes.
 */
package app.resources;

public final class AnimatorRes {
    public static final int fragment_close_enter = 2130837516;

    public static final int fragment_close_exit = 2130837517;

    public static final int fragment_fade_enter = 2130837518;

    public static final int fragment_fade_exit = 2130837519;

    public static final int fragment_open_enter = 2130837520;

    public static final int fragment_open_exit = 2130837521;

    /**
     * Declared without a value, so this field and the seven after it must each be assigned exactly
     * once in the static block. Because they are not compile-time constants, none can be a switch
     * case label or an annotation value.
     */
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec;

    public static final int mtrl_extended_fab_change_size_expand_motion_spec;

    public static final int mtrl_extended_fab_hide_motion_spec;

    public static final int mtrl_extended_fab_show_motion_spec;

    public static final int mtrl_fab_hide_motion_spec;

    public static final int mtrl_fab_show_motion_spec;

    public static final int mtrl_fab_transformation_sheet_collapse_spec;

    public static final int mtrl_fab_transformation_sheet_expand_spec;

    /**
     * Fields from here on carry their values inline. Other classes hold copies of these numbers,
     * so a change here reaches them only when they are recompiled.
     */
    public static final int design_appbar_state_list_animator = 2130837512;

    public static final int design_fab_hide_motion_spec = 2130837513;

    public static final int design_fab_show_motion_spec = 2130837514;

    public static final int m3_btn_elevated_btn_state_list_anim = 2130837526;

    public static final int m3_btn_state_list_anim = 2130837527;

    public static final int m3_card_elevated_state_list_anim = 2130837528;

    public static final int m3_card_state_list_anim = 2130837529;

    public static final int m3_chip_state_list_anim = 2130837530;

    public static final int m3_elevated_chip_state_list_anim = 2130837531;

    public static final int m3_extended_fab_change_size_collapse_motion_spec = 2130837532;

    public static final int m3_extended_fab_change_size_expand_motion_spec = 2130837533;

    public static final int m3_extended_fab_hide_motion_spec = 2130837534;

    public static final int m3_extended_fab_show_motion_spec = 2130837535;

    public static final int m3_extended_fab_state_list_animator = 2130837536;

    public static final int mtrl_btn_state_list_anim = 2130837537;

    public static final int mtrl_btn_unelevated_state_list_anim = 2130837538;

    public static final int mtrl_card_state_list_anim = 2130837539;

    public static final int mtrl_chip_state_list_anim = 2130837540;

    public static final int mtrl_extended_fab_state_list_animator = 2130837545;

    static {
        // Runs once, when the class is initialized; omitting or repeating an assignment fails
        // compilation. Values rise in step with the names, 2130837541 to 2130837549, skipping
        // 2130837545, which mtrl_extended_fab_state_list_animator takes inline.
        mtrl_extended_fab_change_size_collapse_motion_spec = 2130837541;
        mtrl_extended_fab_change_size_expand_motion_spec = 2130837542;
        mtrl_extended_fab_hide_motion_spec = 2130837543;
        mtrl_extended_fab_show_motion_spec = 2130837544;
        mtrl_fab_hide_motion_spec = 2130837546;
        mtrl_fab_show_motion_spec = 2130837547;
        mtrl_fab_transformation_sheet_collapse_spec = 2130837548;
        mtrl_fab_transformation_sheet_expand_spec = 2130837549;
    }
}
