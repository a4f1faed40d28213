/*
 * Holds named int constants in a public final class that has no methods; other code uses them as
 * plain static fields. Most fields get their value in the declaration, making them compile-time
 * constants that javac inlines into callers. Thirteen are blank finals assigned in the static
 * block at the end, so they are read from this class at runtime, and the first such read triggers
 * its initialization. Declaration order follows no numeric order, so a field's position says
 * nothing about its value.
 */
package app.resources;

public final class DrawableRes {
    /**
     * Blank final whose value comes from the static block, so it is not a compile-time constant
     * and cannot be a switch case label or an annotation element value. The same holds for every
     * field here declared without a value.
     */
    public static final int ic_search_black_24;

    public static final int ic_arrow_back_black_24;

    /**
     * Inline values like this one are compile-time constants, copied into using classes when those
     * compile. Editing the number here leaves already-compiled callers with the old value until
     * they are rebuilt.
     */
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231631;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131231632;

    /**
     * Values are not sorted by position: this field's 2131231627 is lower than the 2131231631 two
     * declarations above. Any search over these fields must not assume that file order matches
     * numeric order.
     */
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231627;

    /**
     * Set to 2131231624 in the static block, between the 2131231623 and 2131231625 given inline to
     * other fields. Blank finals and inline constants therefore share one run of values rather
     * than separate ranges.
     */
    public static final int material_ic_calendar_black_24dp;

    public static final int material_ic_edit_black_24dp;

    public static final int ic_clear_black_24 = 2131231224;

    public static final int ic_clock_black_24dp = 2131231226;

    public static final int material_cursor_drawable = 2131231623;

    public static final int notification_tile_bg = 2131231722;

    public static final int notify_panel_notification_icon_bg = 2131231723;

    public static final int notification_icon_background = 2131231717;

    public static final int abc_ic_voice_search_api_material = 2131230840;

    public static final int notification_template_icon_bg = 2131231720;

    public static final int abc_item_background_holo_dark = 2131230841;

    public static final int abc_ab_share_pack_mtrl_alpha = 2131230807;

    /**
     * Reading this or any other blank final from another class forces DrawableRes to initialize
     * and run its static block. Reading an inline constant does not, because the number is already
     * compiled into the reader.
     */
    public static final int navigation_empty_icon;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231629;

    public static final int abc_ic_clear_material = 2131230830;

    public static final int material_ic_clear_black_24dp = 2131231625;

    public static final int abc_ic_menu_overflow_material = 2131230835;

    public static final int notification_bg_low_normal = 2131231712;

    public static final int abc_action_bar_item_background_material = 2131230808;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230863;

    public static final int abc_ic_search_api_material = 2131230839;

    public static final int tooltip_frame_light = 2131231893;

    public static final int abc_dialog_material_background = 2131230826;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230837;

    public static final int abc_list_focused_holo = 2131230845;

    public static final int abc_control_background_material = 2131230825;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230855;

    public static final int abc_item_background_holo_light = 2131230842;

    public static final int abc_spinner_textfield_background_material = 2131230869;

    public static final int test_level_drawable = 2131231885;

    public static final int notification_template_icon_low_bg = 2131231721;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230833;

    public static final int abc_ratingbar_indicator_material = 2131230857;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230824;

    public static final int abc_spinner_mtrl_am_alpha = 2131230868;

    public static final int abc_btn_borderless_material = 2131230809;

    public static final int abc_ic_ab_back_material = 2131230828;

    public static final int abc_popup_background_mtrl_mult = 2131230856;

    public static final int abc_seekbar_tick_mark_material = 2131230866;

    public static final int abc_seekbar_thumb_material = 2131230865;

    /**
     * Gets 2131231653 in the static block, inside the run 2131231651 to 2131231660. That run mixes
     * this field, mtrl_checkbox_button and mtrl_checkbox_button_checked_unchecked, which are blank
     * finals, with the inline icon fields declared elsewhere in the file.
     */
    public static final int mtrl_checkbox_button_icon;

    public static final int abc_cab_background_top_material = 2131230823;

    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231655;

    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231658;

    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231654;

    public static final int mtrl_checkbox_button_unchecked_checked = 2131231660;

    public static final int mtrl_bottomsheet_drag_handle = 2131231650;

    public static final int abc_list_longpressed_holo = 2131230846;

    public static final int mtrl_tabs_default_indicator = 2131231686;

    /**
     * Gets 2131231651, the lowest value in that run, one above the inline
     * mtrl_bottomsheet_drag_handle at 2131231650.
     */
    public static final int mtrl_checkbox_button;

    public static final int mtrl_switch_thumb_unchecked_checked = 2131231682;

    public static final int abc_ratingbar_small_material = 2131230859;

    public static final int abc_list_selector_disabled_holo_dark = 2131230851;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230849;

    public static final int abc_list_pressed_holo_light = 2131230848;

    public static final int abc_edit_text_material = 2131230827;

    public static final int abc_list_selector_holo_light = 2131230854;

    public static final int abc_seekbar_track_material = 2131230867;

    public static final int abc_ic_go_search_api_material = 2131230832;

    public static final int tooltip_frame_dark = 2131231892;

    public static final int notification_bg_low = 2131231711;

    public static final int abc_list_divider_mtrl_alpha = 2131230844;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230831;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230821;

    public static final int abc_ratingbar_material = 2131230858;

    public static final int abc_text_cursor_material = 2131230876;

    public static final int abc_list_selector_background_transition_holo_light = 2131230850;

    public static final int abc_star_black_48dp = 2131230870;

    public static final int abc_text_select_handle_middle_mtrl = 2131230878;

    public static final int abc_cab_background_internal_bg = 2131230822;

    public static final int abc_text_select_handle_left_mtrl = 2131230877;

    public static final int m3_tabs_line_indicator = 2131231617;

    public static final int mtrl_ic_checkbox_unchecked = 2131231668;

    public static final int m3_popupmenu_background_overlay = 2131231613;

    public static final int mtrl_ic_indeterminate = 2131231670;

    public static final int abc_list_divider_material = 2131230843;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230875;

    public static final int mtrl_switch_thumb_checked_unchecked = 2131231677;

    public static final int design_snackbar_background = 2131231043;

    public static final int mtrl_switch_thumb_pressed = 2131231678;

    public static final int abc_vector_test = 2131230885;

    public static final int abc_list_selector_disabled_holo_light = 2131230852;

    public static final int ic_keyboard_black_24dp = 2131231354;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230880;

    public static final int m3_tabs_background = 2131231616;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230862;

    public static final int mtrl_switch_thumb_checked_pressed = 2131231676;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230829;

    public static final int design_ic_visibility_off = 2131231041;

    public static final int abc_switch_track_mtrl_alpha = 2131230873;

    public static final int design_fab_background = 2131231039;

    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231680;

    public static final int abc_star_half_black_48dp = 2131230871;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230882;

    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231656;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230861;

    public static final int mtrl_ic_arrow_drop_up = 2131231664;

    public static final int mtrl_switch_track_decoration = 2131231685;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230883;

    public static final int mtrl_switch_thumb_pressed_checked = 2131231679;

    public static final int abc_textfield_search_material = 2131230884;

    public static final int notification_action_background = 2131231709;

    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231659;

    public static final int design_ic_visibility = 2131231040;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230860;

    public static final int abc_btn_radio_material = 2131230816;

    public static final int mtrl_popupmenu_background = 2131231672;

    public static final int mtrl_dialog_background = 2131231661;

    public static final int mtrl_switch_thumb_checked = 2131231675;

    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231657;

    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231683;

    public static final int notification_bg = 2131231710;

    public static final int abc_tab_indicator_material = 2131230874;

    public static final int m3_tabs_transparent_background = 2131231619;

    public static final int abc_btn_check_material = 2131230810;

    public static final int abc_list_pressed_holo_dark = 2131230847;

    public static final int m3_appbar_background = 2131231609;

    public static final int abc_switch_thumb_material = 2131230872;

    public static final int notification_bg_low_pressed = 2131231713;

    public static final int m3_tabs_rounded_line_indicator = 2131231618;

    /**
     * Blank final set to 2131231652, directly after mtrl_checkbox_button. A new value chosen for
     * any field in this area must be checked against both the static block and the inline
     * declarations.
     */
    public static final int mtrl_checkbox_button_checked_unchecked;

    public static final int mtrl_switch_track = 2131231684;

    public static final int abc_list_selector_holo_dark = 2131230853;

    public static final int mtrl_ic_checkbox_checked = 2131231667;

    public static final int ic_m3_chip_check = 2131231369;

    public static final int notification_bg_normal = 2131231714;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230836;

    public static final int ic_m3_chip_close = 2131231371;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230838;

    public static final int notification_bg_normal_pressed = 2131231715;

    public static final int ic_mtrl_chip_checked_black = 2131231386;

    public static final int abc_btn_radio_material_anim = 2131230817;

    /**
     * This field and mtrl_ic_arrow_drop_down are adjacent blank finals, 2131231662 and 2131231663,
     * next to the inline mtrl_ic_arrow_drop_up at 2131231664. Renaming or retyping one means
     * editing both its declaration and its line in the static block.
     */
    public static final int mtrl_dropdown_arrow;

    public static final int avd_hide_password = 2131230914;

    public static final int ic_mtrl_chip_close_circle = 2131231388;

    /**
     * Static-block value 2131231671 falls between the inline mtrl_ic_indeterminate at 2131231670
     * and mtrl_popupmenu_background at 2131231672.
     */
    public static final int mtrl_navigation_bar_item_background;

    /**
     * Set to 2131231042 in the static block, next to the inline design_ic_visibility_off at
     * 2131231041. It is the lowest value assigned in that block.
     */
    public static final int design_password_eye;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230820;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230940;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230956;

    public static final int btn_radio_off_mtrl = 2131230955;

    public static final int ic_mtrl_chip_checked_circle = 2131231387;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231630;

    public static final int ic_m3_chip_checked_circle = 2131231370;

    public static final int abc_btn_check_material_anim = 2131230811;

    public static final int abc_textfield_default_mtrl_alpha = 2131230881;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230942;

    public static final int abc_btn_colored_material = 2131230814;

    public static final int mtrl_ic_arrow_drop_down;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230958;

    public static final int btn_checkbox_checked_mtrl = 2131230939;

    public static final int mtrl_switch_thumb = 2131231674;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230819;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230864;

    public static final int btn_radio_on_mtrl = 2131230957;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230812;

    public static final int btn_checkbox_unchecked_mtrl = 2131230941;

    public static final int avd_show_password = 2131230915;

    public static final int mtrl_switch_thumb_unchecked = 2131231681;

    public static final int m3_selection_control_ripple = 2131231615;

    /**
     * Static-block value 2131231665 sits between the inline mtrl_ic_arrow_drop_up at 2131231664
     * and mtrl_ic_check_mark at 2131231666. Such neighbours are spread across the whole file, not
     * grouped near the declaration.
     */
    public static final int mtrl_ic_cancel;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231628;

    public static final int mtrl_popupmenu_background_overlay = 2131231673;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230813;

    public static final int abc_btn_default_mtrl_shape = 2131230815;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230818;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230834;

    public static final int abc_text_select_handle_right_mtrl = 2131230879;

    public static final int ic_mtrl_checked_circle = 2131231385;

    public static final int m3_avd_hide_password = 2131231610;

    public static final int m3_avd_show_password = 2131231611;

    public static final int m3_password_eye = 2131231612;

    public static final int m3_radiobutton_ripple = 2131231614;

    public static final int mtrl_ic_check_mark = 2131231666;

    /**
     * Last declared field; its inline value 2131231669 is below the earlier mtrl_ic_indeterminate
     * at 2131231670. This is another case where file order differs from value order.
     */
    public static final int mtrl_ic_error = 2131231669;

    static {
        // Runs once, during class initialization, and assigns all thirteen blank finals. It lists
        // them in alphabetical order of name, which here also puts their values in ascending
        // order, from 2131231042 to 2131231695. The order is free because no assignment reads
        // another field, but each field must be assigned exactly once or the class fails to
        // compile.
        design_password_eye = 2131231042;
        ic_arrow_back_black_24 = 2131231140;
        ic_search_black_24 = 2131231482;
        material_ic_calendar_black_24dp = 2131231624;
        material_ic_edit_black_24dp = 2131231626;
        mtrl_checkbox_button = 2131231651;
        mtrl_checkbox_button_checked_unchecked = 2131231652;
        mtrl_checkbox_button_icon = 2131231653;
        mtrl_dropdown_arrow = 2131231662;
        mtrl_ic_arrow_drop_down = 2131231663;
        mtrl_ic_cancel = 2131231665;
        mtrl_navigation_bar_item_background = 2131231671;
        // Gets 2131231695, the highest value in this block. The highest in the class is
        // tooltip_frame_light at 2131231893, assigned inline.
        navigation_empty_icon = 2131231695;
    }
}
