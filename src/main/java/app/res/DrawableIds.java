/*
 * Names int identifiers for drawables, one public static final field each, for other code to pass
 * wherever an id of this kind is expected. The fields come in two groups that behave differently
 * under Java rules. Fields with an initializer on the declaration are compile-time constants and
 * are copied into the code that reads them. The blank finals further down get their values in the
 * static block, so reads of them go through the field at run time. No two fields share a value.
 */
package app.res;

public final class DrawableIds {
    /**
     * A compile-time constant, so code that reads it keeps its own copy of 2131230738 when
     * compiled; if this number changes, that code must be recompiled or it will go on using the
     * old value.
     */
    public static final int abc_action_bar_item_background_material = 2131230738;

    /**
     * Values in this first group rise in declaration order. Gaps such as 2131230739 to 2131230741,
     * which come before this 2131230742, are filled by blank finals set in the static block.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230742;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230743;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230748;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230749;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230750;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230751;

    public static final int abc_control_background_material = 2131230755;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230759;

    public static final int abc_ic_clear_material = 2131230760;

    public static final int abc_ic_go_search_api_material = 2131230762;

    public static final int abc_ic_menu_overflow_material = 2131230765;

    public static final int abc_ic_search_api_material = 2131230769;

    public static final int abc_ic_star_black_16dp = 2131230770;

    public static final int abc_ic_star_black_36dp = 2131230771;

    public static final int abc_ic_star_black_48dp = 2131230772;

    public static final int abc_ic_star_half_black_16dp = 2131230773;

    public static final int abc_ic_star_half_black_36dp = 2131230774;

    public static final int abc_ic_star_half_black_48dp = 2131230775;

    public static final int abc_ic_voice_search_api_material = 2131230776;

    public static final int abc_item_background_holo_dark = 2131230777;

    public static final int abc_item_background_holo_light = 2131230778;

    public static final int abc_list_divider_material = 2131230779;

    public static final int abc_list_focused_holo = 2131230781;

    public static final int abc_list_longpressed_holo = 2131230782;

    public static final int abc_list_pressed_holo_dark = 2131230783;

    public static final int abc_list_pressed_holo_light = 2131230784;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230785;

    public static final int abc_list_selector_background_transition_holo_light = 2131230786;

    public static final int abc_list_selector_disabled_holo_dark = 2131230787;

    public static final int abc_list_selector_disabled_holo_light = 2131230788;

    public static final int abc_list_selector_holo_dark = 2131230789;

    public static final int abc_list_selector_holo_light = 2131230790;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230796;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230797;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230798;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230799;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230800;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230809;

    /**
     * 2131230822 is the top of an unbroken run from 2131230737. That run is made up of this
     * group's constants and the static block's assignments, with no value missing in between.
     */
    public static final int abc_vector_test = 2131230822;

    /**
     * The numbers jump from 2131230822 to 2131230856 here. Nothing in this class takes a value
     * inside that gap.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230856;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230857;

    public static final int btn_checkbox_unchecked_mtrl = 2131230858;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230859;

    public static final int btn_radio_off_mtrl = 2131230862;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230863;

    public static final int btn_radio_on_mtrl = 2131230864;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230865;

    /**
     * A second jump, from 2131230865 to 2131231289. The twelve fields from here to
     * notify_panel_notification_icon_bg take consecutive values up to 2131231300.
     */
    public static final int notification_action_background = 2131231289;

    public static final int notification_bg = 2131231290;

    public static final int notification_bg_low = 2131231291;

    public static final int notification_bg_low_normal = 2131231292;

    public static final int notification_bg_low_pressed = 2131231293;

    public static final int notification_bg_normal = 2131231294;

    public static final int notification_bg_normal_pressed = 2131231295;

    public static final int notification_icon_background = 2131231296;

    public static final int notification_template_icon_bg = 2131231297;

    public static final int notification_template_icon_low_bg = 2131231298;

    public static final int notification_tile_bg = 2131231299;

    public static final int notify_panel_notification_icon_bg = 2131231300;

    /**
     * Highest value in the class. It sits apart from the notification block, after a gap from
     * 2131231300.
     */
    public static final int tooltip_frame_dark = 2131231376;

    public static final int tooltip_frame_light = 2131231377;

    /**
     * A blank final, so not a constant expression. It cannot be used as a case label in a switch,
     * and reading it first triggers this class's static initialization. It must be assigned
     * exactly once in the static block, or the class does not compile.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;

    public static final int abc_btn_colored_material;

    public static final int abc_btn_default_mtrl_shape;

    public static final int abc_cab_background_top_material;

    public static final int abc_ic_menu_copy_mtrl_am_alpha;

    public static final int abc_ic_menu_cut_mtrl_alpha;

    public static final int abc_ic_menu_paste_mtrl_am_alpha;

    public static final int abc_ic_menu_selectall_mtrl_alpha;

    public static final int abc_ic_menu_share_mtrl_alpha;

    public static final int abc_list_divider_mtrl_alpha;

    public static final int abc_menu_hardkey_panel_mtrl_mult;

    public static final int abc_popup_background_mtrl_mult;

    public static final int abc_ratingbar_indicator_material;

    public static final int abc_ratingbar_material;

    public static final int abc_ratingbar_small_material;

    public static final int abc_seekbar_thumb_material;

    public static final int abc_seekbar_tick_mark_material;

    public static final int abc_seekbar_track_material;

    public static final int abc_spinner_mtrl_am_alpha;

    public static final int abc_spinner_textfield_background_material;

    public static final int abc_switch_thumb_material;

    public static final int abc_switch_track_mtrl_alpha;

    public static final int abc_tab_indicator_material;

    public static final int abc_text_cursor_material;

    public static final int abc_text_select_handle_left_mtrl_dark;

    public static final int abc_text_select_handle_left_mtrl_light;

    public static final int abc_text_select_handle_middle_mtrl_dark;

    public static final int abc_text_select_handle_middle_mtrl_light;

    public static final int abc_text_select_handle_right_mtrl_dark;

    public static final int abc_text_select_handle_right_mtrl_light;

    public static final int abc_textfield_activated_mtrl_alpha;

    public static final int abc_textfield_default_mtrl_alpha;

    public static final int abc_textfield_search_activated_mtrl_alpha;

    public static final int abc_textfield_search_default_mtrl_alpha;

    public static final int abc_textfield_search_material;

    /**
     * Declaration order does not follow value order here: this field is declared after the
     * textfield ids but receives 2131230739, just above the first constant.
     */
    public static final int abc_btn_borderless_material;

    public static final int abc_btn_check_material;

    public static final int abc_btn_check_material_anim;

    public static final int abc_btn_radio_material;

    public static final int abc_btn_radio_material_anim;

    public static final int abc_cab_background_top_mtrl_alpha;

    public static final int abc_cab_background_internal_bg;

    public static final int abc_dialog_material_background;

    public static final int abc_edit_text_material;

    public static final int abc_ic_ab_back_material;

    public static final int abc_ic_commit_search_api_mtrl_alpha;

    static {
        // Assigns every blank final declared above, once each, in ascending order of value. These
        // values interleave with the constants: 2131230737 here, 2131230738 on
        // abc_action_bar_item_background_material, then 2131230739 to 2131230741 again here.
        // Adding a blank final without an assignment below, or assigning one twice, is a compile
        // error.
        abc_ab_share_pack_mtrl_alpha = 2131230737;
        abc_btn_borderless_material = 2131230739;
        abc_btn_check_material = 2131230740;
        abc_btn_check_material_anim = 2131230741;
        abc_btn_colored_material = 2131230744;
        abc_btn_default_mtrl_shape = 2131230745;
        abc_btn_radio_material = 2131230746;
        abc_btn_radio_material_anim = 2131230747;
        abc_cab_background_internal_bg = 2131230752;
        abc_cab_background_top_material = 2131230753;
        abc_cab_background_top_mtrl_alpha = 2131230754;
        abc_dialog_material_background = 2131230756;
        abc_edit_text_material = 2131230757;
        abc_ic_ab_back_material = 2131230758;
        abc_ic_commit_search_api_mtrl_alpha = 2131230761;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230763;
        abc_ic_menu_cut_mtrl_alpha = 2131230764;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230766;
        abc_ic_menu_selectall_mtrl_alpha = 2131230767;
        abc_ic_menu_share_mtrl_alpha = 2131230768;
        // 2131230780 fills the single slot between abc_ic_voice_search_api_material's run ending
        // at 2131230779 and abc_list_focused_holo at 2131230781.
        abc_list_divider_mtrl_alpha = 2131230780;
        abc_menu_hardkey_panel_mtrl_mult = 2131230791;
        abc_popup_background_mtrl_mult = 2131230792;
        abc_ratingbar_indicator_material = 2131230793;
        abc_ratingbar_material = 2131230794;
        abc_ratingbar_small_material = 2131230795;
        abc_seekbar_thumb_material = 2131230801;
        abc_seekbar_tick_mark_material = 2131230802;
        abc_seekbar_track_material = 2131230803;
        abc_spinner_mtrl_am_alpha = 2131230804;
        abc_spinner_textfield_background_material = 2131230805;
        abc_switch_thumb_material = 2131230806;
        abc_switch_track_mtrl_alpha = 2131230807;
        abc_tab_indicator_material = 2131230808;
        abc_text_cursor_material = 2131230810;
        abc_text_select_handle_left_mtrl_dark = 2131230811;
        abc_text_select_handle_left_mtrl_light = 2131230812;
        abc_text_select_handle_middle_mtrl_dark = 2131230813;
        abc_text_select_handle_middle_mtrl_light = 2131230814;
        abc_text_select_handle_right_mtrl_dark = 2131230815;
        abc_text_select_handle_right_mtrl_light = 2131230816;
        abc_textfield_activated_mtrl_alpha = 2131230817;
        abc_textfield_default_mtrl_alpha = 2131230818;
        abc_textfield_search_activated_mtrl_alpha = 2131230819;
        abc_textfield_search_default_mtrl_alpha = 2131230820;
        // Last assignment, 2131230821. The constant abc_vector_test takes the next value,
        // 2131230822, and closes the run.
        abc_textfield_search_material = 2131230821;
    }
}
