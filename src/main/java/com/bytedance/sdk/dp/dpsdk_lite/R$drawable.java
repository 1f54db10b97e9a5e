/*
 * Maps drawable-style names to fixed int identifiers, so other code can pass a name such as
 * ttdp_close wherever an int identifier is expected instead of a raw number. The class holds no
 * state beyond these constants and has no methods, and the private constructor stops anyone from
 * creating an instance, so every value is read statically. The fields fall into groups by prefix
 * (abc_, notification_, notify_, tooltip_, ttdp_), and within each group the numbers rise. A
 * second ttdp_ run near the end takes numbers that the first ttdp_ run skips. Each field is a
 * static final int with a literal initializer, so Java copies the number into every class that
 * reads it when that class is compiled.
 */
package com.bytedance.sdk.dp.dpsdk_lite;

/**
 * Final, with nothing but static constants, so there is nothing to subclass or override. Readers
 * compile the literal value in rather than loading it at run time, so changing a number here
 * reaches an already compiled reader only once that reader is rebuilt.
 */
public final class R$drawable {
    /**
     * The abc_ group starts here at 2131165192 and climbs by exactly one per field up to
     * abc_vector_test at 2131165275, so its 84 fields fill one unbroken range. Every number is a
     * literal, so adding a field in the middle would not renumber the fields after it.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165192;
    public static final int abc_action_bar_item_background_material = 2131165193;
    public static final int abc_btn_borderless_material = 2131165194;
    public static final int abc_btn_check_material = 2131165195;
    /**
     * Fields that differ only in a numeric suffix, such as _000 and _015, are separate constants
     * (2131165196 and 2131165197). The class offers no lookup by string, so code that varies the
     * suffix must still name one of these fields.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165196;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165197;
    public static final int abc_btn_colored_material = 2131165198;
    public static final int abc_btn_default_mtrl_shape = 2131165199;
    public static final int abc_btn_radio_material = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    /**
     * Dark and light variants come as adjacent pairs, here 2131165230 and 2131165231. The class
     * gives no rule linking them, so picking a variant means picking a field, not adding an offset
     * to one value.
     */
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    /**
     * The scrubber fields run from 2131165249 to 2131165253 without gaps, like the rest of the
     * abc_ range.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    /**
     * Last field of the abc_ run, at 2131165275. The next field jumps to 2131166067, a gap of 792
     * numbers that no field in this class fills.
     */
    public static final int abc_vector_test = 2131165275;
    /**
     * The notification group has twelve fields, from 2131166067 to 2131166078, each one higher
     * than the last. It ends with notify_panel_notification_icon_bg, whose different prefix does
     * not break the sequence.
     */
    public static final int notification_action_background = 2131166067;
    public static final int notification_bg = 2131166068;
    public static final int notification_bg_low = 2131166069;
    public static final int notification_bg_low_normal = 2131166070;
    public static final int notification_bg_low_pressed = 2131166071;
    public static final int notification_bg_normal = 2131166072;
    public static final int notification_bg_normal_pressed = 2131166073;
    public static final int notification_icon_background = 2131166074;
    public static final int notification_template_icon_bg = 2131166075;
    public static final int notification_template_icon_low_bg = 2131166076;
    public static final int notification_tile_bg = 2131166077;
    public static final int notify_panel_notification_icon_bg = 2131166078;
    /**
     * The two tooltip_ fields sit at 2131166289 and 2131166290, 211 above the last notification
     * value.
     */
    public static final int tooltip_frame_dark = 2131166289;
    public static final int tooltip_frame_light = 2131166290;
    /**
     * The first ttdp_ run begins at 2131166437 and rises line by line, but with holes. For
     * example, 2131166441 is skipped between ttdp_author_draw_mix_enter_icon and ttdp_author_like,
     * and ttdp_author_header_bg in the second run holds that value.
     */
    public static final int ttdp_ad_close = 2131166437;
    public static final int ttdp_ad_logo = 2131166438;
    public static final int ttdp_ad_play = 2131166439;
    public static final int ttdp_author_draw_mix_enter_icon = 2131166440;
    /**
     * Jumps from 2131166440 to 2131166442. The missing 2131166441 belongs to ttdp_author_header_bg
     * further down, so finding a field by its number means searching both ttdp_ runs.
     */
    public static final int ttdp_author_like = 2131166442;
    public static final int ttdp_avatar_live_pendant = 2131166443;
    public static final int ttdp_back = 2131166444;
    public static final int ttdp_back1 = 2131166445;
    public static final int ttdp_back_author = 2131166446;
    public static final int ttdp_back_author_pack = 2131166447;
    public static final int ttdp_background_author_draw_mix_item = 2131166448;
    public static final int ttdp_background_banner_title = 2131166449;
    public static final int ttdp_background_bubble = 2131166450;
    public static final int ttdp_background_comment_count = 2131166451;
    public static final int ttdp_background_comment_view = 2131166452;
    public static final int ttdp_background_empty_card = 2131166453;
    public static final int ttdp_background_enter_live_btn = 2131166454;
    public static final int ttdp_background_enter_live_btn_inner = 2131166455;
    public static final int ttdp_background_expand_text = 2131166456;
    public static final int ttdp_background_grid_card = 2131166457;
    public static final int ttdp_background_privacy_dialog = 2131166458;
    public static final int ttdp_background_push = 2131166459;
    public static final int ttdp_background_search = 2131166460;
    public static final int ttdp_background_search_word = 2131166461;
    public static final int ttdp_background_tab = 2131166462;
    /**
     * 2131166463 and 2131166464, skipped between ttdp_background_tab and this field, belong to the
     * two banner indicator fields in the second run. 2131166466, skipped just below, belongs to
     * ttdp_block_icon_white.
     */
    public static final int ttdp_block_author = 2131166465;
    public static final int ttdp_browser_progress_style = 2131166467;
    public static final int ttdp_close1 = 2131166469;
    public static final int ttdp_comment = 2131166470;
    public static final int ttdp_comment_icon = 2131166471;
    public static final int ttdp_comment_input_icon = 2131166472;
    public static final int ttdp_default_follow_item_avatar = 2131166473;
    public static final int ttdp_delete_comment_layout_bg = 2131166474;
    public static final int ttdp_detail_video_ad_text_bg = 2131166475;
    public static final int ttdp_dialog_close = 2131166476;
    public static final int ttdp_dislike_arrow_down_popup = 2131166477;
    public static final int ttdp_dislike_arrow_up_popup = 2131166478;
    public static final int ttdp_dislike_dialog_bg = 2131166479;
    public static final int ttdp_dislike_item_icon = 2131166480;
    public static final int ttdp_dislike_label_bg = 2131166481;
    public static final int ttdp_down = 2131166482;
    public static final int ttdp_draw_ad_coupon_bg = 2131166483;
    public static final int ttdp_draw_ad_coupon_divider = 2131166484;
    public static final int ttdp_draw_ad_coupon_rmb = 2131166485;
    public static final int ttdp_draw_follow_succ = 2131166486;
    public static final int ttdp_draw_follow_succ_arrow = 2131166487;
    public static final int ttdp_draw_item_ringtone_title_bg = 2131166488;
    public static final int ttdp_draw_item_video_ad_big_card_bg = 2131166489;
    /**
     * After 2131166489 the next listed value is 2131166492. The numbers 2131166490 and 2131166491
     * belong to the two ad button background fields near the end of the class.
     */
    public static final int ttdp_draw_item_video_ad_small_card_bg = 2131166492;
    public static final int ttdp_draw_mix_dialog_bg = 2131166493;
    public static final int ttdp_draw_mix_enter_icon = 2131166494;
    public static final int ttdp_draw_mix_expand_icon = 2131166495;
    public static final int ttdp_draw_mix_icon = 2131166496;
    public static final int ttdp_draw_mix_inner_layout_bg = 2131166497;
    /**
     * 2131166498 through 2131166501, between the mix layout background and this field, belong to
     * the four ttdp_draw_progress fields later on.
     */
    public static final int ttdp_draw_share_layout_bg = 2131166502;
    public static final int ttdp_edit_cursor = 2131166505;
    /**
     * The gap from 2131166505 up to 2131166511 holds 2131166506 to 2131166510, which belong to the
     * five ttdp_emoji_ fields in the second run.
     */
    public static final int ttdp_enter_live = 2131166511;
    public static final int ttdp_fav_invalid_layout_bg = 2131166512;
    public static final int ttdp_feed_bg_follow_sky_live_tag = 2131166513;
    public static final int ttdp_follow_nodata_arrow1 = 2131166515;
    public static final int ttdp_follow_nodata_arrow2 = 2131166516;
    public static final int ttdp_go_to_watch_video_background = 2131166519;
    public static final int ttdp_goto_watch_arrow_left = 2131166520;
    public static final int ttdp_goto_watch_arrow_right = 2131166521;
    public static final int ttdp_grid_dislike = 2131166522;
    public static final int ttdp_guide_arrow = 2131166524;
    public static final int ttdp_guide_function_demo = 2131166525;
    public static final int ttdp_guide_hand = 2131166526;
    public static final int ttdp_icon_enter_live_room_arrow_right = 2131166530;
    public static final int ttdp_icon_enter_live_room_btn = 2131166531;
    /**
     * ttdp_icon_like (2131166532) and ttdp_author_like (2131166442) are unrelated values, even
     * though their names share a word with the like fields further down.
     */
    public static final int ttdp_icon_like = 2131166532;
    public static final int ttdp_layer_bottom_progress = 2131166533;
    public static final int ttdp_like_finger = 2131166536;
    public static final int ttdp_like_gesture = 2131166537;
    public static final int ttdp_live_sale_tag = 2131166542;
    public static final int ttdp_menu_author = 2131166545;
    public static final int ttdp_menu_author_pack = 2131166546;
    public static final int ttdp_mix_like = 2131166547;
    public static final int ttdp_music_bk = 2131166550;
    public static final int ttdp_news_detail_ic_more = 2131166554;
    public static final int ttdp_news_detail_video_ic_more = 2131166555;
    public static final int ttdp_news_dislike = 2131166556;
    public static final int ttdp_news_dislike_close_icon = 2131166557;
    public static final int ttdp_news_error_image = 2131166558;
    public static final int ttdp_news_item_bg = 2131166560;
    public static final int ttdp_news_list_video_play = 2131166562;
    public static final int ttdp_news_related_video_duration_bg = 2131166563;
    public static final int ttdp_news_toast_bg = 2131166565;
    public static final int ttdp_news_video_duration_bg = 2131166568;
    public static final int ttdp_note = 2131166571;
    public static final int ttdp_play = 2131166572;
    public static final int ttdp_progress = 2131166573;
    /**
     * 2131166574, between ttdp_progress at 2131166573 and this field, is not assigned to any field
     * in this class.
     */
    public static final int ttdp_report_btn_background_selector = 2131166575;
    public static final int ttdp_report_item_radio_btn = 2131166576;
    public static final int ttdp_report_link_guide_bg = 2131166577;
    public static final int ttdp_report_link_guide_icons = 2131166578;
    public static final int ttdp_report_radio = 2131166579;
    public static final int ttdp_report_radio_select = 2131166580;
    public static final int ttdp_ringtone = 2131166581;
    public static final int ttdp_ringtone_shop = 2131166582;
    public static final int ttdp_search = 2131166583;
    public static final int ttdp_search2 = 2131166584;
    public static final int ttdp_shape_author2_item_bottom_bg = 2131166587;
    public static final int ttdp_shape_author2_item_video_bg = 2131166588;
    public static final int ttdp_shape_draw_bottom_bg = 2131166589;
    public static final int ttdp_shape_draw_box_tab_bg = 2131166590;
    public static final int ttdp_shape_draw_comment_bg = 2131166591;
    public static final int ttdp_shape_draw_error_btn = 2131166592;
    public static final int ttdp_shape_enter_live_room_btn = 2131166594;
    public static final int ttdp_shape_follow_nodata_btn1 = 2131166595;
    public static final int ttdp_shape_follow_nodata_btn2 = 2131166596;
    public static final int ttdp_shape_guide_step = 2131166597;
    public static final int ttdp_shape_item_follow_no = 2131166598;
    public static final int ttdp_shape_item_follow_yes = 2131166599;
    public static final int ttdp_shape_layer_bottom_bg = 2131166600;
    public static final int ttdp_shape_layer_error_bg = 2131166601;
    /**
     * The digits in this field's name are part of the name only. Its value is 2131166603, and
     * 2131166602 just below it belongs to ttdp_shape_meiyou_bg in the second run.
     */
    public static final int ttdp_shape_radius_4_solid_80000000 = 2131166603;
    public static final int ttdp_shape_ringtone_shop = 2131166604;
    public static final int ttdp_shape_toast = 2131166605;
    public static final int ttdp_shape_toast_draw = 2131166606;
    public static final int ttdp_shape_video_card_bottom_bg = 2131166607;
    public static final int ttdp_share = 2131166608;
    /**
     * After 2131166608 the next listed value is 2131166618. The nine numbers in between belong to
     * the six ttdp_share_ fields and the three ttdp_swipe_shadow_ fields in the second run.
     */
    public static final int ttdp_text_chain_hot = 2131166618;
    public static final int ttdp_user_avatar = 2131166619;
    public static final int ttdp_video_card_empty = 2131166620;
    public static final int ttdp_video_card_item_ad_bg = 2131166621;
    /**
     * 2131166622 and 2131166623, skipped before this field, belong to the two fullscreen fields on
     * the last lines.
     */
    public static final int ttdp_video_progress = 2131166624;
    public static final int ttdp_video_replay = 2131166625;
    public static final int ttdp_watch_video_icon = 2131166626;
    /**
     * At 2131166627, the highest value in the class, this field closes the first ttdp_ run. Every
     * field after this line has a lower number.
     */
    public static final int ttdp_write_icon = 2131166627;
    /**
     * The second ttdp_ run also rises, from 2131166441 to 2131166623, and each of its values falls
     * into a hole left by the first run. To check that a new number is unused, read the two runs
     * together as one sequence.
     */
    public static final int ttdp_author_header_bg = 2131166441;
    public static final int ttdp_banner_default_indicator = 2131166463;
    public static final int ttdp_banner_select_indicator = 2131166464;
    public static final int ttdp_block_icon_white = 2131166466;
    public static final int ttdp_close = 2131166468;
    public static final int ttdp_draw_item_video_ad_btn_bg = 2131166490;
    public static final int ttdp_draw_item_video_ad_btn_bg_blue = 2131166491;
    public static final int ttdp_draw_progress = 2131166498;
    public static final int ttdp_draw_progress_blue = 2131166499;
    public static final int ttdp_draw_progress_drag = 2131166500;
    public static final int ttdp_draw_progress_drag_blue = 2131166501;
    public static final int ttdp_draw_thumb_dragged = 2131166503;
    public static final int ttdp_draw_thumb_normal = 2131166504;
    /**
     * The emoji identifiers follow the text order of their names, not the numbers in the suffixes.
     * ttdp_emoji_106 gets 2131166506 and comes before ttdp_emoji_28 at 2131166507.
     */
    public static final int ttdp_emoji_106 = 2131166506;
    public static final int ttdp_emoji_28 = 2131166507;
    public static final int ttdp_emoji_52 = 2131166508;
    public static final int ttdp_emoji_65 = 2131166509;
    public static final int ttdp_emoji_96 = 2131166510;
    public static final int ttdp_follow_no = 2131166514;
    public static final int ttdp_follow_yes = 2131166517;
    /**
     * ttdp_gird_divider keeps this spelling, and readers bind to the field by that exact name.
     * Renaming it means changing every reader, and any reader left unchanged no longer compiles.
     */
    public static final int ttdp_gird_divider = 2131166518;
    public static final int ttdp_grid_item_bg = 2131166523;
    public static final int ttdp_head = 2131166527;
    public static final int ttdp_icon_empty_favourite_video = 2131166528;
    public static final int ttdp_icon_empty_follow_list = 2131166529;
    /**
     * ttdp_like, ttdp_like_big and ttdp_like_yes (2131166534, 2131166535, 2131166538) are separate
     * from the first run's like fields. Similar names never share a value here.
     */
    public static final int ttdp_like = 2131166534;
    public static final int ttdp_like_big = 2131166535;
    public static final int ttdp_like_yes = 2131166538;
    /**
     * The three link anchor fields take consecutive numbers, 2131166539 to 2131166541, and fill
     * the gap between ttdp_like_gesture at 2131166537 and ttdp_live_sale_tag at 2131166542, which
     * ttdp_like_yes at 2131166538 also helps close.
     */
    public static final int ttdp_link_anchor_1 = 2131166539;
    public static final int ttdp_link_anchor_2 = 2131166540;
    public static final int ttdp_link_anchor_3 = 2131166541;
    public static final int ttdp_loading_light = 2131166543;
    public static final int ttdp_logo_pangle = 2131166544;
    public static final int ttdp_more_left = 2131166548;
    public static final int ttdp_music_avatar_default = 2131166549;
    public static final int ttdp_music_note1 = 2131166551;
    public static final int ttdp_music_note2 = 2131166552;
    public static final int ttdp_music_note3 = 2131166553;
    /**
     * Paired states get numbers that are not one apart. favor and unfavor are 2131166559 and
     * 2131166566, like and unlike are 2131166561 and 2131166567, so neither member of a pair can
     * be worked out from the other by arithmetic.
     */
    public static final int ttdp_news_favor = 2131166559;
    public static final int ttdp_news_like = 2131166561;
    public static final int ttdp_news_share = 2131166564;
    public static final int ttdp_news_unfavor = 2131166566;
    public static final int ttdp_news_unlike = 2131166567;
    /**
     * ttdp_news_video_pause and ttdp_news_video_play are adjacent, at 2131166569 and 2131166570.
     * They are distinct from ttdp_news_list_video_play at 2131166562 and from ttdp_play in the
     * first run.
     */
    public static final int ttdp_news_video_pause = 2131166569;
    public static final int ttdp_news_video_play = 2131166570;
    public static final int ttdp_shape_author2_follow = 2131166585;
    public static final int ttdp_shape_author2_follow_yes = 2131166586;
    public static final int ttdp_shape_draw_error_btn_white_bg = 2131166593;
    /**
     * At 2131166602 this field fills the single hole between ttdp_shape_layer_error_bg at
     * 2131166601 and ttdp_shape_radius_4_solid_80000000 at 2131166603.
     */
    public static final int ttdp_shape_meiyou_bg = 2131166602;
    public static final int ttdp_share_copylink = 2131166609;
    public static final int ttdp_share_dislike = 2131166610;
    public static final int ttdp_share_mine = 2131166611;
    public static final int ttdp_share_privacy_setting = 2131166612;
    public static final int ttdp_share_report = 2131166613;
    public static final int ttdp_share_to_others = 2131166614;
    /**
     * The three swipe shadow fields take 2131166615 to 2131166617, directly after the six
     * ttdp_share_ fields at 2131166609 to 2131166614.
     */
    public static final int ttdp_swipe_shadow_bottom = 2131166615;
    public static final int ttdp_swipe_shadow_left = 2131166616;
    public static final int ttdp_swipe_shadow_right = 2131166617;
    /**
     * Together with the next field, this ends the class at 2131166622 and 2131166623, just below
     * ttdp_video_progress at 2131166624 in the first run.
     */
    public static final int ttdp_video_fullscreen = 2131166622;
    public static final int ttdp_video_fullscreen_no = 2131166623;

    /**
     * Private and empty, so no code outside this class can create an instance, and every value it
     * offers is reached through the static fields.
     */
    private R$drawable() {
    }
}
