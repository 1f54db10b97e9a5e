/*
 * Maps drawable resource names to the integer IDs that Android's resource system uses to find
 * them, as a flat table of public static final int constants on a final class that cannot be
 * instantiated. Other code passes one of these IDs to resource-loading or view-setting calls, and
 * nothing here runs beyond holding the values. Every value shares the high 16 bits 0x7F07, and the
 * low 16 bits rise strictly from each field to the next, so no two fields in the class share an
 * ID.
 */
package com.bytedance.pangrowth.reward.sdk;

/**
 * The class is final and has only a private constructor, so it serves purely as a namespace for
 * the constants below. Each field is a constant variable in the Java sense (static, final,
 * primitive, with a constant initializer). javac therefore copies the literal into any class that
 * reads it, and editing a value here changes nothing in an already compiled caller until that
 * caller is rebuilt as well. The same rule makes these fields legal as switch case labels.
 */
public final class R$drawable {
    /**
     * Android resource IDs use the packed form 0xPPTTEEEE: a package byte, a type byte, then a
     * 16-bit entry index. Traced for this first value, 0x7F070008 splits into package 0x7F, type
     * 0x07 and entry 0x0008 = 8. As a signed int it is 2130706432 + 458752 + 8 = 2131165192, the
     * decimal form seen when such an ID is printed. Every top byte here is 0x7F, which is below
     * 0x80, so every value in this class is positive.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7F070008;
    public static final int abc_action_bar_item_background_material = 0x7F070009;
    public static final int abc_btn_borderless_material = 0x7F07000A;
    public static final int abc_btn_check_material = 0x7F07000B;
    /**
     * The abc_ fields from the first line through abc_vector_test form one contiguous run of 84
     * fields covering entries 0x08 to 0x5B. That span is 0x5B − 0x08 = 83 steps, exactly one per
     * field after the first.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7F07000C;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7F07000D;
    public static final int abc_btn_colored_material = 0x7F07000E;
    public static final int abc_btn_default_mtrl_shape = 0x7F07000F;
    public static final int abc_btn_radio_material = 0x7F070010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7F070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7F070012;
    /**
     * These two names differ only in the numeric suffix, and they take adjacent entries 0x13 and
     * 0x14. The suffix is only part of the name string and has no arithmetic link to the ID.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7F070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7F070014;
    public static final int abc_cab_background_internal_bg = 0x7F070015;
    public static final int abc_cab_background_top_material = 0x7F070016;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7F070017;
    public static final int abc_control_background_material = 0x7F070018;
    public static final int abc_dialog_material_background = 0x7F070019;
    public static final int abc_edit_text_material = 0x7F07001A;
    public static final int abc_ic_ab_back_material = 0x7F07001B;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7F07001C;
    public static final int abc_ic_clear_material = 0x7F07001D;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7F07001E;
    public static final int abc_ic_go_search_api_material = 0x7F07001F;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7F070020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7F070021;
    public static final int abc_ic_menu_overflow_material = 0x7F070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7F070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7F070024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7F070025;
    public static final int abc_ic_search_api_material = 0x7F070026;
    /**
     * The three full-star sizes and the three half-star sizes are six separate literals, 0x27
     * through 0x2C. A caller choosing a size must name the matching field, because no ID in this
     * class is computed from another by an offset.
     */
    public static final int abc_ic_star_black_16dp = 0x7F070027;
    public static final int abc_ic_star_black_36dp = 0x7F070028;
    public static final int abc_ic_star_black_48dp = 0x7F070029;
    public static final int abc_ic_star_half_black_16dp = 0x7F07002A;
    public static final int abc_ic_star_half_black_36dp = 0x7F07002B;
    public static final int abc_ic_star_half_black_48dp = 0x7F07002C;
    public static final int abc_ic_voice_search_api_material = 0x7F07002D;
    public static final int abc_item_background_holo_dark = 0x7F07002E;
    public static final int abc_item_background_holo_light = 0x7F07002F;
    public static final int abc_list_divider_material = 0x7F070030;
    public static final int abc_list_divider_mtrl_alpha = 0x7F070031;
    public static final int abc_list_focused_holo = 0x7F070032;
    public static final int abc_list_longpressed_holo = 0x7F070033;
    public static final int abc_list_pressed_holo_dark = 0x7F070034;
    public static final int abc_list_pressed_holo_light = 0x7F070035;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7F070036;
    public static final int abc_list_selector_background_transition_holo_light = 0x7F070037;
    public static final int abc_list_selector_disabled_holo_dark = 0x7F070038;
    public static final int abc_list_selector_disabled_holo_light = 0x7F070039;
    public static final int abc_list_selector_holo_dark = 0x7F07003A;
    public static final int abc_list_selector_holo_light = 0x7F07003B;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7F07003C;
    public static final int abc_popup_background_mtrl_mult = 0x7F07003D;
    public static final int abc_ratingbar_indicator_material = 0x7F07003E;
    public static final int abc_ratingbar_material = 0x7F07003F;
    public static final int abc_ratingbar_small_material = 0x7F070040;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7F070041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F070042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F070043;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7F070044;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7F070045;
    public static final int abc_seekbar_thumb_material = 0x7F070046;
    public static final int abc_seekbar_tick_mark_material = 0x7F070047;
    public static final int abc_seekbar_track_material = 0x7F070048;
    public static final int abc_spinner_mtrl_am_alpha = 0x7F070049;
    public static final int abc_spinner_textfield_background_material = 0x7F07004A;
    public static final int abc_switch_thumb_material = 0x7F07004B;
    public static final int abc_switch_track_mtrl_alpha = 0x7F07004C;
    public static final int abc_tab_indicator_material = 0x7F07004D;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7F07004E;
    public static final int abc_text_cursor_material = 0x7F07004F;
    /**
     * Each left, middle and right handle comes as a _dark and _light pair on consecutive entries
     * (0x50/0x51, 0x52/0x53, 0x54/0x55). The two halves of a pair are distinct IDs, so the choice
     * between them is made by whoever picks the field.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7F070050;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7F070051;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7F070052;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7F070053;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7F070054;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7F070055;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7F070056;
    public static final int abc_textfield_default_mtrl_alpha = 0x7F070057;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7F070058;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7F070059;
    public static final int abc_textfield_search_material = 0x7F07005A;
    /**
     * This field closes the contiguous abc_ run at entry 0x5B. Nothing in the class reads or
     * depends on it.
     */
    public static final int abc_vector_test = 0x7F07005B;
    /**
     * The values jump here from 0x7F07005B to 0x7F0700CD, a step of 0xCD − 0x5B = 0x72 = 114.
     * Entry numbers in this class are therefore not a dense 0..n sequence, and a field's position
     * in the list cannot be used to work out its ID.
     */
    public static final int avd_hide_password = 0x7F0700CD;
    public static final int avd_show_password = 0x7F0700CE;
    /**
     * The six design_ fields take consecutive entries 0x15A through 0x15F, so 0x15F − 0x15A = 5
     * steps for six fields.
     */
    public static final int design_bottom_navigation_item_background = 0x7F07015A;
    public static final int design_fab_background = 0x7F07015B;
    public static final int design_ic_visibility = 0x7F07015C;
    public static final int design_ic_visibility_off = 0x7F07015D;
    public static final int design_password_eye = 0x7F07015E;
    public static final int design_snackbar_background = 0x7F07015F;
    /**
     * The three ic_mtrl_chip_ fields sit at 0x1DB to 0x1DD. They follow design_snackbar_background
     * at 0x15F after a step of 0x1DB − 0x15F = 124.
     */
    public static final int ic_mtrl_chip_checked_black = 0x7F0701DB;
    public static final int ic_mtrl_chip_checked_circle = 0x7F0701DC;
    public static final int ic_mtrl_chip_close_circle = 0x7F0701DD;
    /**
     * A further jump from 0x1DD to 0x362, that is 866 − 477 = 389, comes before the mtrl_ pair.
     * The pair and navigation_empty_icon then fill 0x362 to 0x364 without a break.
     */
    public static final int mtrl_snackbar_background = 0x7F070362;
    public static final int mtrl_tabs_default_indicator = 0x7F070363;
    public static final int navigation_empty_icon = 0x7F070364;
    /**
     * The twelve fields from here through notify_panel_notification_icon_bg fill 0x373 to 0x37E,
     * which is 11 steps. notify_ sorts after every notification_ name because the sixth letters
     * compare as 'y' after 'i', and its ID is accordingly the highest of the group.
     */
    public static final int notification_action_background = 0x7F070373;
    public static final int notification_bg = 0x7F070374;
    public static final int notification_bg_low = 0x7F070375;
    public static final int notification_bg_low_normal = 0x7F070376;
    public static final int notification_bg_low_pressed = 0x7F070377;
    public static final int notification_bg_normal = 0x7F070378;
    public static final int notification_bg_normal_pressed = 0x7F070379;
    public static final int notification_icon_background = 0x7F07037A;
    public static final int notification_template_icon_bg = 0x7F07037B;
    public static final int notification_template_icon_low_bg = 0x7F07037C;
    public static final int notification_tile_bg = 0x7F07037D;
    public static final int notify_panel_notification_icon_bg = 0x7F07037E;
    /**
     * The tooltip pair takes 0x451 and 0x452, after a step of 0x451 − 0x37E = 211 from the
     * notification group.
     */
    public static final int tooltip_frame_dark = 0x7F070451;
    public static final int tooltip_frame_light = 0x7F070452;
    /**
     * Unlike the runs above, the tt_ group is not contiguous. Its steps range from 1 to 15, and
     * the largest is 0x4B4 to 0x4C3 between tt_splash_mute and tt_splash_unmute. A value inside
     * the group must be taken from its own field and never interpolated from its neighbours.
     */
    public static final int tt_ad_download_progress_bar_horizontal = 0x7F070454;
    public static final int tt_ad_logo = 0x7F070455;
    /**
     * The value goes from 0x455 straight to 0x457, so entry 0x456 is not assigned to any field in
     * this class. That is a concrete case of the non-dense numbering.
     */
    public static final int tt_ad_logo_new = 0x7F070457;
    public static final int tt_ad_logo_small = 0x7F070458;
    public static final int tt_ad_skip_btn_bg = 0x7F070459;
    public static final int tt_app_detail_back_btn = 0x7F07045A;
    public static final int tt_app_detail_black = 0x7F07045B;
    public static final int tt_app_detail_info = 0x7F07045C;
    public static final int tt_appdownloader_action_bg = 0x7F07045D;
    public static final int tt_appdownloader_action_new_bg = 0x7F07045E;
    public static final int tt_appdownloader_ad_detail_download_progress = 0x7F07045F;
    public static final int tt_appdownloader_detail_download_success_bg = 0x7F070460;
    public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7F070461;
    public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7F070462;
    /**
     * The _night variant is an ordinary separate constant at 0x463, one above the _new variant at
     * 0x462. Switching between the two is left to the caller.
     */
    public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7F070463;
    /**
     * The step from 0x463 to 0x468 is 5, another gap inside the tt_ group.
     */
    public static final int tt_back_video = 0x7F070468;
    public static final int tt_browser_progress_style = 0x7F07046B;
    public static final int tt_close_move_details_normal = 0x7F07046D;
    /**
     * The four tt_dislike_icon fields, including the _inter_night and _night variants, are
     * consecutive, 0x470 to 0x473.
     */
    public static final int tt_dislike_icon = 0x7F070470;
    public static final int tt_dislike_icon2 = 0x7F070471;
    public static final int tt_dislike_icon_inter_night = 0x7F070472;
    public static final int tt_dislike_icon_night = 0x7F070473;
    public static final int tt_download_btn_bg = 0x7F070474;
    public static final int tt_download_dialog_btn_bg = 0x7F070475;
    public static final int tt_enlarge_video = 0x7F070479;
    public static final int tt_forward_video = 0x7F07047A;
    /**
     * tt_mute and tt_unmute belong together by name but sit at 0x488 and 0x4D1, 73 entries apart,
     * because the IDs follow name order. Code toggling between them needs both constants and
     * cannot derive one from the other. The tt_splash_ pair behaves the same way, at 0x4B4 and
     * 0x4C3.
     */
    public static final int tt_mute = 0x7F070488;
    public static final int tt_new_pause_video = 0x7F070489;
    public static final int tt_new_play_video = 0x7F07048A;
    public static final int tt_normalscreen_loading = 0x7F07048B;
    public static final int tt_open_app_detail_download_btn_bg = 0x7F07048C;
    public static final int tt_open_app_detail_list_item = 0x7F07048D;
    public static final int tt_play_movebar_textpage = 0x7F07048E;
    public static final int tt_playable_btn_bk = 0x7F07048F;
    public static final int tt_refreshing_video_textpage = 0x7F070493;
    public static final int tt_refreshing_video_textpage_normal = 0x7F070494;
    public static final int tt_refreshing_video_textpage_pressed = 0x7F070495;
    public static final int tt_reward_dislike_icon = 0x7F07049D;
    public static final int tt_right_arrow = 0x7F0704A1;
    public static final int tt_shadow_fullscreen_top = 0x7F0704A3;
    public static final int tt_shrink_fullscreen = 0x7F0704A6;
    public static final int tt_shrink_video = 0x7F0704A7;
    public static final int tt_splash_ad_backup_bg = 0x7F0704A9;
    public static final int tt_splash_ad_backup_btn_bg = 0x7F0704AA;
    public static final int tt_splash_click_bar_go = 0x7F0704B0;
    public static final int tt_splash_mute = 0x7F0704B4;
    public static final int tt_splash_unmute = 0x7F0704C3;
    /**
     * The empty and full star backgrounds are adjacent at 0x4C5 and 0x4C6.
     */
    public static final int tt_star_empty_bg = 0x7F0704C5;
    public static final int tt_star_full_bg = 0x7F0704C6;
    public static final int tt_stop_movebar_textpage = 0x7F0704C8;
    public static final int tt_suggestion_logo = 0x7F0704C9;
    public static final int tt_unmute = 0x7F0704D1;
    public static final int tt_video_close_drawable = 0x7F0704D3;
    public static final int tt_video_loading_progress_bar = 0x7F0704D4;
    /**
     * The eleven ttdownloader_ fields form a contiguous run from 0x4DA to 0x4E4 (10 steps). Their
     * names sort after every tt_ name because '_' (0x5F) is below 'd' (0x64).
     */
    public static final int ttdownloader_bg_appinfo_btn = 0x7F0704DA;
    public static final int ttdownloader_bg_appinfo_dialog = 0x7F0704DB;
    public static final int ttdownloader_bg_button_blue_corner = 0x7F0704DC;
    public static final int ttdownloader_bg_kllk_btn1 = 0x7F0704DD;
    public static final int ttdownloader_bg_kllk_btn2 = 0x7F0704DE;
    public static final int ttdownloader_bg_transparent = 0x7F0704DF;
    public static final int ttdownloader_bg_white_corner = 0x7F0704E0;
    public static final int ttdownloader_dash_line = 0x7F0704E1;
    public static final int ttdownloader_icon_back_arrow = 0x7F0704E2;
    public static final int ttdownloader_icon_download = 0x7F0704E3;
    public static final int ttdownloader_icon_yes = 0x7F0704E4;
    /**
     * The ttdp_ fields, from here to the last one, form the longest contiguous run in the class:
     * 191 fields from 0x4E5 to 0x5A3, where 0x5A3 − 0x4E5 = 1443 − 1253 = 190. The run starts
     * directly after ttdownloader_icon_yes at 0x4E4, so the IDs from 0x4DA to 0x5A3 have no break
     * at all.
     */
    public static final int ttdp_ad_close = 0x7F0704E5;
    public static final int ttdp_ad_logo = 0x7F0704E6;
    public static final int ttdp_ad_play = 0x7F0704E7;
    public static final int ttdp_author_draw_mix_enter_icon = 0x7F0704E8;
    public static final int ttdp_author_header_bg = 0x7F0704E9;
    public static final int ttdp_author_like = 0x7F0704EA;
    public static final int ttdp_avatar_live_pendant = 0x7F0704EB;
    /**
     * ttdp_back, ttdp_back1, ttdp_back_author and ttdp_back_author_pack are four independent IDs,
     * 0x4EC through 0x4EF. The trailing digit in ttdp_back1 is only part of its name.
     */
    public static final int ttdp_back = 0x7F0704EC;
    public static final int ttdp_back1 = 0x7F0704ED;
    public static final int ttdp_back_author = 0x7F0704EE;
    public static final int ttdp_back_author_pack = 0x7F0704EF;
    public static final int ttdp_background_author_draw_mix_item = 0x7F0704F0;
    public static final int ttdp_background_banner_title = 0x7F0704F1;
    public static final int ttdp_background_bubble = 0x7F0704F2;
    public static final int ttdp_background_comment_count = 0x7F0704F3;
    public static final int ttdp_background_comment_view = 0x7F0704F4;
    public static final int ttdp_background_empty_card = 0x7F0704F5;
    public static final int ttdp_background_enter_live_btn = 0x7F0704F6;
    public static final int ttdp_background_enter_live_btn_inner = 0x7F0704F7;
    public static final int ttdp_background_expand_text = 0x7F0704F8;
    public static final int ttdp_background_grid_card = 0x7F0704F9;
    public static final int ttdp_background_privacy_dialog = 0x7F0704FA;
    public static final int ttdp_background_push = 0x7F0704FB;
    public static final int ttdp_background_search = 0x7F0704FC;
    public static final int ttdp_background_search_word = 0x7F0704FD;
    public static final int ttdp_background_tab = 0x7F0704FE;
    public static final int ttdp_banner_default_indicator = 0x7F0704FF;
    public static final int ttdp_banner_select_indicator = 0x7F070500;
    public static final int ttdp_block_author = 0x7F070501;
    public static final int ttdp_block_icon_white = 0x7F070502;
    public static final int ttdp_browser_progress_style = 0x7F070503;
    public static final int ttdp_close = 0x7F070504;
    public static final int ttdp_close1 = 0x7F070505;
    public static final int ttdp_comment = 0x7F070506;
    public static final int ttdp_comment_icon = 0x7F070507;
    public static final int ttdp_comment_input_icon = 0x7F070508;
    public static final int ttdp_default_follow_item_avatar = 0x7F070509;
    public static final int ttdp_delete_comment_layout_bg = 0x7F07050A;
    public static final int ttdp_detail_video_ad_text_bg = 0x7F07050B;
    public static final int ttdp_dialog_close = 0x7F07050C;
    public static final int ttdp_dislike_arrow_down_popup = 0x7F07050D;
    public static final int ttdp_dislike_arrow_up_popup = 0x7F07050E;
    public static final int ttdp_dislike_dialog_bg = 0x7F07050F;
    public static final int ttdp_dislike_item_icon = 0x7F070510;
    public static final int ttdp_dislike_label_bg = 0x7F070511;
    public static final int ttdp_down = 0x7F070512;
    public static final int ttdp_draw_ad_coupon_bg = 0x7F070513;
    public static final int ttdp_draw_ad_coupon_divider = 0x7F070514;
    public static final int ttdp_draw_ad_coupon_rmb = 0x7F070515;
    public static final int ttdp_draw_follow_succ = 0x7F070516;
    public static final int ttdp_draw_follow_succ_arrow = 0x7F070517;
    public static final int ttdp_draw_item_ringtone_title_bg = 0x7F070518;
    public static final int ttdp_draw_item_video_ad_big_card_bg = 0x7F070519;
    public static final int ttdp_draw_item_video_ad_btn_bg = 0x7F07051A;
    public static final int ttdp_draw_item_video_ad_btn_bg_blue = 0x7F07051B;
    public static final int ttdp_draw_item_video_ad_small_card_bg = 0x7F07051C;
    public static final int ttdp_draw_mix_dialog_bg = 0x7F07051D;
    public static final int ttdp_draw_mix_enter_icon = 0x7F07051E;
    public static final int ttdp_draw_mix_expand_icon = 0x7F07051F;
    public static final int ttdp_draw_mix_icon = 0x7F070520;
    public static final int ttdp_draw_mix_inner_layout_bg = 0x7F070521;
    public static final int ttdp_draw_progress = 0x7F070522;
    public static final int ttdp_draw_progress_blue = 0x7F070523;
    public static final int ttdp_draw_progress_drag = 0x7F070524;
    public static final int ttdp_draw_progress_drag_blue = 0x7F070525;
    public static final int ttdp_draw_share_layout_bg = 0x7F070526;
    public static final int ttdp_draw_thumb_dragged = 0x7F070527;
    public static final int ttdp_draw_thumb_normal = 0x7F070528;
    public static final int ttdp_edit_cursor = 0x7F070529;
    /**
     * The numeric suffixes here sort as strings, not as numbers, so "106" comes before "28". The
     * IDs follow that string order: ttdp_emoji_106 is 0x52A and ttdp_emoji_28 is 0x52B. The number
     * in a name therefore says nothing about its entry.
     */
    public static final int ttdp_emoji_106 = 0x7F07052A;
    public static final int ttdp_emoji_28 = 0x7F07052B;
    public static final int ttdp_emoji_52 = 0x7F07052C;
    public static final int ttdp_emoji_65 = 0x7F07052D;
    public static final int ttdp_emoji_96 = 0x7F07052E;
    public static final int ttdp_enter_live = 0x7F07052F;
    public static final int ttdp_fav_invalid_layout_bg = 0x7F070530;
    public static final int ttdp_feed_bg_follow_sky_live_tag = 0x7F070531;
    public static final int ttdp_follow_no = 0x7F070532;
    public static final int ttdp_follow_nodata_arrow1 = 0x7F070533;
    public static final int ttdp_follow_nodata_arrow2 = 0x7F070534;
    public static final int ttdp_follow_yes = 0x7F070535;
    public static final int ttdp_gird_divider = 0x7F070536;
    public static final int ttdp_go_to_watch_video_background = 0x7F070537;
    public static final int ttdp_goto_watch_arrow_left = 0x7F070538;
    public static final int ttdp_goto_watch_arrow_right = 0x7F070539;
    public static final int ttdp_grid_dislike = 0x7F07053A;
    public static final int ttdp_grid_item_bg = 0x7F07053B;
    public static final int ttdp_guide_arrow = 0x7F07053C;
    public static final int ttdp_guide_function_demo = 0x7F07053D;
    public static final int ttdp_guide_hand = 0x7F07053E;
    public static final int ttdp_head = 0x7F07053F;
    public static final int ttdp_icon_empty_favourite_video = 0x7F070540;
    public static final int ttdp_icon_empty_follow_list = 0x7F070541;
    public static final int ttdp_icon_enter_live_room_arrow_right = 0x7F070542;
    public static final int ttdp_icon_enter_live_room_btn = 0x7F070543;
    public static final int ttdp_icon_like = 0x7F070544;
    public static final int ttdp_layer_bottom_progress = 0x7F070545;
    public static final int ttdp_like = 0x7F070546;
    public static final int ttdp_like_big = 0x7F070547;
    public static final int ttdp_like_finger = 0x7F070548;
    public static final int ttdp_like_gesture = 0x7F070549;
    public static final int ttdp_like_yes = 0x7F07054A;
    /**
     * The three link anchors are consecutive, 0x54B to 0x54D, in suffix order. This holds only
     * because of these literals, since each value is written out separately.
     */
    public static final int ttdp_link_anchor_1 = 0x7F07054B;
    public static final int ttdp_link_anchor_2 = 0x7F07054C;
    public static final int ttdp_link_anchor_3 = 0x7F07054D;
    public static final int ttdp_live_sale_tag = 0x7F07054E;
    public static final int ttdp_loading_light = 0x7F07054F;
    public static final int ttdp_logo_pangle = 0x7F070550;
    public static final int ttdp_menu_author = 0x7F070551;
    public static final int ttdp_menu_author_pack = 0x7F070552;
    public static final int ttdp_mix_like = 0x7F070553;
    public static final int ttdp_more_left = 0x7F070554;
    public static final int ttdp_music_avatar_default = 0x7F070555;
    public static final int ttdp_music_bk = 0x7F070556;
    /**
     * ttdp_music_note1 to ttdp_music_note3 likewise take consecutive entries 0x557 to 0x559.
     * Single-digit suffixes sort the same as a string and as a number, unlike the emoji names
     * above.
     */
    public static final int ttdp_music_note1 = 0x7F070557;
    public static final int ttdp_music_note2 = 0x7F070558;
    public static final int ttdp_music_note3 = 0x7F070559;
    public static final int ttdp_news_detail_ic_more = 0x7F07055A;
    public static final int ttdp_news_detail_video_ic_more = 0x7F07055B;
    public static final int ttdp_news_dislike = 0x7F07055C;
    public static final int ttdp_news_dislike_close_icon = 0x7F07055D;
    public static final int ttdp_news_error_image = 0x7F07055E;
    public static final int ttdp_news_favor = 0x7F07055F;
    public static final int ttdp_news_item_bg = 0x7F070560;
    public static final int ttdp_news_like = 0x7F070561;
    public static final int ttdp_news_list_video_play = 0x7F070562;
    public static final int ttdp_news_related_video_duration_bg = 0x7F070563;
    public static final int ttdp_news_share = 0x7F070564;
    public static final int ttdp_news_toast_bg = 0x7F070565;
    public static final int ttdp_news_unfavor = 0x7F070566;
    public static final int ttdp_news_unlike = 0x7F070567;
    public static final int ttdp_news_video_duration_bg = 0x7F070568;
    public static final int ttdp_news_video_pause = 0x7F070569;
    public static final int ttdp_news_video_play = 0x7F07056A;
    public static final int ttdp_note = 0x7F07056B;
    public static final int ttdp_play = 0x7F07056C;
    public static final int ttdp_progress = 0x7F07056D;
    public static final int ttdp_red_back = 0x7F07056E;
    public static final int ttdp_report_btn_background_selector = 0x7F07056F;
    public static final int ttdp_report_item_radio_btn = 0x7F070570;
    public static final int ttdp_report_link_guide_bg = 0x7F070571;
    public static final int ttdp_report_link_guide_icons = 0x7F070572;
    public static final int ttdp_report_radio = 0x7F070573;
    public static final int ttdp_report_radio_select = 0x7F070574;
    public static final int ttdp_ringtone = 0x7F070575;
    public static final int ttdp_ringtone_shop = 0x7F070576;
    public static final int ttdp_search = 0x7F070577;
    public static final int ttdp_search2 = 0x7F070578;
    public static final int ttdp_shape_author2_follow = 0x7F070579;
    public static final int ttdp_shape_author2_follow_yes = 0x7F07057A;
    public static final int ttdp_shape_author2_item_bottom_bg = 0x7F07057B;
    public static final int ttdp_shape_author2_item_video_bg = 0x7F07057C;
    public static final int ttdp_shape_draw_bottom_bg = 0x7F07057D;
    public static final int ttdp_shape_draw_box_tab_bg = 0x7F07057E;
    public static final int ttdp_shape_draw_comment_bg = 0x7F07057F;
    public static final int ttdp_shape_draw_error_btn = 0x7F070580;
    public static final int ttdp_shape_draw_error_btn_white_bg = 0x7F070581;
    public static final int ttdp_shape_enter_live_room_btn = 0x7F070582;
    public static final int ttdp_shape_follow_nodata_btn1 = 0x7F070583;
    public static final int ttdp_shape_follow_nodata_btn2 = 0x7F070584;
    public static final int ttdp_shape_guide_step = 0x7F070585;
    public static final int ttdp_shape_item_follow_no = 0x7F070586;
    public static final int ttdp_shape_item_follow_yes = 0x7F070587;
    public static final int ttdp_shape_layer_bottom_bg = 0x7F070588;
    public static final int ttdp_shape_layer_error_bg = 0x7F070589;
    public static final int ttdp_shape_meiyou_bg = 0x7F07058A;
    /**
     * The digit runs in this name belong to the identifier only. The field's value is 0x7F07058B,
     * one above ttdp_shape_meiyou_bg, like any other entry in the run.
     */
    public static final int ttdp_shape_radius_4_solid_80000000 = 0x7F07058B;
    public static final int ttdp_shape_ringtone_shop = 0x7F07058C;
    public static final int ttdp_shape_toast = 0x7F07058D;
    public static final int ttdp_shape_toast_draw = 0x7F07058E;
    public static final int ttdp_shape_video_card_bottom_bg = 0x7F07058F;
    public static final int ttdp_share = 0x7F070590;
    public static final int ttdp_share_copylink = 0x7F070591;
    public static final int ttdp_share_dislike = 0x7F070592;
    public static final int ttdp_share_mine = 0x7F070593;
    public static final int ttdp_share_privacy_setting = 0x7F070594;
    public static final int ttdp_share_report = 0x7F070595;
    public static final int ttdp_share_to_others = 0x7F070596;
    public static final int ttdp_swipe_shadow_bottom = 0x7F070597;
    public static final int ttdp_swipe_shadow_left = 0x7F070598;
    public static final int ttdp_swipe_shadow_right = 0x7F070599;
    public static final int ttdp_text_chain_hot = 0x7F07059A;
    public static final int ttdp_user_avatar = 0x7F07059B;
    public static final int ttdp_video_card_empty = 0x7F07059C;
    public static final int ttdp_video_card_item_ad_bg = 0x7F07059D;
    public static final int ttdp_video_fullscreen = 0x7F07059E;
    public static final int ttdp_video_fullscreen_no = 0x7F07059F;
    public static final int ttdp_video_progress = 0x7F0705A0;
    public static final int ttdp_video_replay = 0x7F0705A1;
    public static final int ttdp_watch_video_icon = 0x7F0705A2;
    /**
     * This is the largest value in the class. Entry 0x5A3 = 1443, and as a signed int the value is
     * 2131165184 + 1443 = 2131166627.
     */
    public static final int ttdp_write_icon = 0x7F0705A3;

    /**
     * The only constructor, and it is private, so code outside the class cannot create an
     * instance. Every use goes through the static fields, which need no object.
     */
    private R$drawable() {
    }
}
