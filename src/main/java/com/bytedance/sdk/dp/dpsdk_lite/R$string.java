/*
 * Maps string resource names to the integer ids that Android lookups such as Context.getString and
 * Resources.getString take, with one public static final int per entry. Every constant shares the
 * 0x7f0f high half, so all of them index one resource type in the application package, and the low
 * 16 bits pick the entry within it. Callers only read these fields: the class holds no mutable
 * state, runs no initialisation logic and needs no order of calls. Each field is a compile-time
 * constant, so javac copies its value into every class that reads it, and a changed value only
 * reaches callers that are recompiled against it.
 */
package com.bytedance.sdk.dp.dpsdk_lite;

/**
 * The class is final and its only constructor is private, so it serves purely as a namespace. Code
 * reaches the ids statically, for example R$string.app_name, and never through an instance.
 */
public final class R$string {
    /**
     * At 0x027a (634), this entry has the largest index in the class. Ids are matched to text by
     * their value in the packaged resource table, not by where they are declared, and the
     * declarations here are not in numeric order. Reordering or regrouping these lines therefore
     * changes nothing at runtime, while editing a value changes which text a lookup returns.
     */
    public static final int zeus_plugin_test_report = 0x7f0f027a;
    /**
     * Tracing 0x7f0f009c: the top byte, 0x7f, is the package byte Android uses for application
     * resources. The next byte, 0x0f, is the type byte that every field in this class shares, and
     * the low half, 0x009c (156), is the entry index. If a lookup is given an id with no entry in
     * the packaged table, Resources throws NotFoundException rather than returning null or an
     * empty string.
     */
    public static final int app_name = 0x7f0f009c;
    /**
     * Only ids are kept here. The text itself, and any format placeholders in it, live in the
     * string resources. Whether a caller must use getString(id, args) instead of getString(id) can
     * only be told from that text, not from these declarations.
     */
    public static final int just_now = 0x7f0f00ac;
    public static final int minutes_ago = 0x7f0f00d3;
    public static final int hours_ago = 0x7f0f00a6;
    /**
     * The entry indexes are not contiguous: this one is 0x0227, while the next field is 0x022c. A
     * gap in the numbers does not mean an id is free to reuse. If two names here held the same
     * value, both would resolve to the same text.
     */
    public static final int ttdp_news_loading_text = 0x7f0f0227;
    public static final int ttdp_news_stick_text = 0x7f0f022c;
    public static final int ttdp_dislike_index_dislike_hint = 0x7f0f01f7;
    public static final int ttdp_double_lick_to_like = 0x7f0f01fb;
    public static final int ttdp_draw_ad_coupon_click_txt = 0x7f0f01fc;
    public static final int ttdp_draw_ad_coupon_tips = 0x7f0f01fd;
    public static final int ttdp_draw_ad_coupon_title = 0x7f0f01fe;
    public static final int ttdp_draw_follow_no_body = 0x7f0f01ff;
    public static final int ttdp_draw_follow_no_body_btn = 0x7f0f0200;
    public static final int ttdp_draw_follow_succ = 0x7f0f0201;
    public static final int ttdp_draw_item_native_ad_avatar_pendent = 0x7f0f0202;
    public static final int ttdp_draw_item_native_ad_click_retry_text = 0x7f0f0203;
    public static final int ttdp_draw_item_native_ad_enter_live_room = 0x7f0f0204;
    public static final int ttdp_draw_item_native_ad_enter_live_tv = 0x7f0f0205;
    /**
     * Like every field here, the type is a plain int. The compiler will not stop this id from
     * being passed where a layout, drawable or colour id is expected. Such a mix-up only shows at
     * runtime, as an exception or as the wrong resource.
     */
    public static final int ttdp_dynamic_skip = 0x7f0f0206;
    public static final int ttdp_empty_favorite_video_hint1 = 0x7f0f0207;
    public static final int ttdp_empty_favorite_video_hint2 = 0x7f0f0208;
    public static final int ttdp_empty_focus_hint1 = 0x7f0f0209;
    public static final int ttdp_empty_focus_hint2 = 0x7f0f020a;
    public static final int ttdp_follow_blocked_author_hint = 0x7f0f020c;
    public static final int ttdp_follow_hint = 0x7f0f020e;
    public static final int ttdp_follow_hint_title = 0x7f0f020f;
    public static final int ttdp_follow_part = 0x7f0f0210;
    public static final int ttdp_follow_part_hint = 0x7f0f0211;
    public static final int ttdp_go_to_watch_video = 0x7f0f0213;
    public static final int ttdp_guest = 0x7f0f0215;
    public static final int ttdp_guide_for_follow_step1_content_1 = 0x7f0f0216;
    public static final int ttdp_guide_for_follow_step1_title = 0x7f0f0218;
    public static final int ttdp_news_draw_video_text = 0x7f0f021f;
    public static final int ttdp_news_error_toast_text = 0x7f0f0220;
    public static final int ttdp_news_favor_cancel_text = 0x7f0f0221;
    public static final int ttdp_news_favor_success_text = 0x7f0f0222;
    public static final int ttdp_news_favor_text = 0x7f0f0223;
    public static final int ttdp_news_has_favor_text = 0x7f0f0224;
    public static final int ttdp_news_has_like_text = 0x7f0f0225;
    public static final int ttdp_news_like_text = 0x7f0f0226;
    public static final int ttdp_next_step = 0x7f0f022f;
    public static final int ttdp_no_more_follow_hint1 = 0x7f0f0231;
    public static final int ttdp_privacy_desc = 0x7f0f0237;
    public static final int ttdp_small_video = 0x7f0f024b;
    public static final int ttdp_report_item_select_tip = 0x7f0f023b;
    public static final int ttdp_report_link_guide_known = 0x7f0f023c;
    public static final int ttdp_report_link_guide_tip = 0x7f0f023d;
    public static final int ttdp_report_link_guide_title = 0x7f0f023e;
    public static final int ttdp_report_mail = 0x7f0f023f;
    public static final int ttdp_report_phone = 0x7f0f0243;
    public static final int ttdp_report_please_input = 0x7f0f0244;
    public static final int ttdp_report_real_name = 0x7f0f0245;
    public static final int ttdp_report_reporter_profile = 0x7f0f0246;
    public static final int ttdp_report_commit = 0x7f0f0239;
    public static final int ttdp_search_related = 0x7f0f0249;
    public static final int ttdp_skip = 0x7f0f024a;
    public static final int ttdp_report_success_tip = 0x7f0f0247;
    public static final int ttdp_str_copylink = 0x7f0f0256;
    public static final int ttdp_str_back = 0x7f0f024d;
    public static final int ttdp_str_cancel = 0x7f0f024e;
    public static final int ttdp_str_choose = 0x7f0f024f;
    public static final int ttdp_str_clear = 0x7f0f0250;
    public static final int ttdp_str_seek_net_tip = 0x7f0f026c;
    public static final int ttdp_str_share_tag1 = 0x7f0f026e;
    public static final int ttdp_str_video_error = 0x7f0f026f;
    public static final int ttdp_str_video_replay = 0x7f0f0270;
    public static final int ttdp_title_personalized_recommendation = 0x7f0f0271;
    /**
     * At 0x7f0f0000, this is entry index 0, the smallest in the class. The abc_ fields on the
     * following lines run consecutively from 0x0000 to 0x0026, which is 39 entries with no gaps.
     * That makes this the one stretch of the class where declaration order matches numeric order.
     */
    public static final int abc_action_bar_home_description = 0x7f0f0000;
    public static final int abc_action_bar_up_description = 0x7f0f0001;
    public static final int abc_action_menu_overflow_description = 0x7f0f0002;
    public static final int abc_action_mode_done = 0x7f0f0003;
    public static final int abc_activity_chooser_view_see_all = 0x7f0f0004;
    public static final int abc_activitychooserview_choose_application = 0x7f0f0005;
    public static final int abc_capital_off = 0x7f0f0006;
    public static final int abc_capital_on = 0x7f0f0007;
    public static final int abc_font_family_body_1_material = 0x7f0f0008;
    public static final int abc_font_family_body_2_material = 0x7f0f0009;
    public static final int abc_font_family_button_material = 0x7f0f000a;
    public static final int abc_font_family_caption_material = 0x7f0f000b;
    public static final int abc_font_family_display_1_material = 0x7f0f000c;
    public static final int abc_font_family_display_2_material = 0x7f0f000d;
    public static final int abc_font_family_display_3_material = 0x7f0f000e;
    public static final int abc_font_family_display_4_material = 0x7f0f000f;
    public static final int abc_font_family_headline_material = 0x7f0f0010;
    public static final int abc_font_family_menu_material = 0x7f0f0011;
    public static final int abc_font_family_subhead_material = 0x7f0f0012;
    public static final int abc_font_family_title_material = 0x7f0f0013;
    public static final int abc_menu_alt_shortcut_label = 0x7f0f0014;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f0f0015;
    public static final int abc_menu_delete_shortcut_label = 0x7f0f0016;
    public static final int abc_menu_enter_shortcut_label = 0x7f0f0017;
    public static final int abc_menu_function_shortcut_label = 0x7f0f0018;
    public static final int abc_menu_meta_shortcut_label = 0x7f0f0019;
    public static final int abc_menu_shift_shortcut_label = 0x7f0f001a;
    public static final int abc_menu_space_shortcut_label = 0x7f0f001b;
    public static final int abc_menu_sym_shortcut_label = 0x7f0f001c;
    public static final int abc_prepend_shortcut_label = 0x7f0f001d;
    public static final int abc_search_hint = 0x7f0f001e;
    public static final int abc_searchview_description_clear = 0x7f0f001f;
    public static final int abc_searchview_description_query = 0x7f0f0020;
    public static final int abc_searchview_description_search = 0x7f0f0021;
    public static final int abc_searchview_description_submit = 0x7f0f0022;
    public static final int abc_searchview_description_voice = 0x7f0f0023;
    public static final int abc_shareactionprovider_share_with = 0x7f0f0024;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0f0025;
    public static final int abc_toolbar_collapse_description = 0x7f0f0026;
    /**
     * At 0x0123, this value falls outside both the consecutive run above and the ttdp_ fields,
     * which lie between 0x01df and 0x0278. It is looked up in the same way as every other entry,
     * however.
     */
    public static final int search_menu_title = 0x7f0f0123;
    public static final int ttdp_comment_base_msg = 0x7f0f01ee;
    public static final int ttdp_home_page_my_favorite_video_count = 0x7f0f021b;
    public static final int ttdp_comment_add_fail = 0x7f0f01ed;
    public static final int ttdp_contract_text = 0x7f0f01f6;
    public static final int ttdp_str_privacy_setting = 0x7f0f0268;
    public static final int ttdp_str_no_wifi_tip = 0x7f0f0267;
    /**
     * The comment_count and comment_count2 fields are separate entries, 0x0251 and 0x0252. A
     * numeric suffix in a name creates no link between ids: each one is resolved on its own, and
     * changing one has no effect on the other.
     */
    public static final int ttdp_str_comment_count = 0x7f0f0251;
    public static final int ttdp_str_comment_count2 = 0x7f0f0252;
    public static final int ttdp_str_comment_tag1 = 0x7f0f0253;
    public static final int ttdp_str_copy_success = 0x7f0f0255;
    public static final int ttdp_str_draw_comment_error = 0x7f0f0257;
    public static final int ttdp_complete = 0x7f0f01f5;
    public static final int ttdp_block_author_success = 0x7f0f01ec;
    public static final int ttdp_str_error_tip1 = 0x7f0f025b;
    public static final int ttdp_guide_for_follow_step1_content_2 = 0x7f0f0217;
    public static final int ttdp_back_tip = 0x7f0f01e3;
    public static final int ttdp_comment_delete_fail = 0x7f0f01f2;
    public static final int ttdp_expand_text = 0x7f0f020b;
    public static final int ttdp_comment_delete = 0x7f0f01f1;
    public static final int ttdp_comment_cancel = 0x7f0f01f0;
    /**
     * The block_author dialog hints do not follow their suffix numbers in value order: hint is
     * 0x01e5, hint1 0x01e6, hint2 0x01e7 and hint3 0x01e8. That sequence happens to be ascending,
     * but it is spread across the class. Search by name rather than assuming the order of nearby
     * lines when locating an entry.
     */
    public static final int ttdp_block_author_dialog_hint2 = 0x7f0f01e7;
    public static final int ttdp_str_author_page_error = 0x7f0f024c;
    public static final int ttdp_author_works_count = 0x7f0f01e2;
    public static final int ttdp_unblock_author_failed = 0x7f0f0274;
    public static final int ttdp_follow_failed_tips = 0x7f0f020d;
    public static final int ttdp_home_page_focus_text = 0x7f0f0219;
    public static final int ttdp_got_it = 0x7f0f0214;
    public static final int ttdp_unblock_author = 0x7f0f0273;
    public static final int ttdp_unblock_author_success = 0x7f0f0275;
    public static final int ttdp_red_first_tip = 0x7f0f0238;
    public static final int ttdp_news_no_update_toast_text = 0x7f0f022a;
    public static final int ttdp_home_page_focused_text = 0x7f0f021a;
    public static final int ttdp_news_no_data = 0x7f0f0228;
    public static final int ttdp_block_author_failed = 0x7f0f01e9;
    public static final int ttdp_block_author_dialog_hint1 = 0x7f0f01e6;
    public static final int ttdp_news_share_text = 0x7f0f022b;
    public static final int ttdp_str_refresh_error_retry = 0x7f0f0269;
    public static final int ttdp_network_error_hint = 0x7f0f021e;
    public static final int ttdp_block_author = 0x7f0f01e4;
    public static final int ttdp_str_live_error = 0x7f0f0260;
    public static final int ttdp_follow_when_author_blocked = 0x7f0f0212;
    public static final int ttdp_no_more_follow_hint2 = 0x7f0f0232;
    public static final int ttdp_str_comment_tag2 = 0x7f0f0254;
    public static final int ttdp_dislike_index_dislike_text = 0x7f0f01f8;
    public static final int ttdp_dislike_toast = 0x7f0f01f9;
    public static final int ttdp_str_mine = 0x7f0f0262;
    public static final int ttdp_home_page_my_focus_count = 0x7f0f021c;
    public static final int ttdp_str_retry = 0x7f0f026b;
    public static final int ttdp_str_no_comment_tip = 0x7f0f0265;
    public static final int ttdp_no_more_data_tip = 0x7f0f0230;
    public static final int ttdp_str_draw_ringtone = 0x7f0f025a;
    public static final int ttdp_video_card_load_text = 0x7f0f0276;
    public static final int ttdp_str_draw_more = 0x7f0f0259;
    public static final int ttdp_str_look_more = 0x7f0f0261;
    public static final int ttdp_str_follow_no = 0x7f0f025f;
    public static final int ttdp_str_fav_invalid_clear_title = 0x7f0f025d;
    public static final int ttdp_block_author_hint2 = 0x7f0f01eb;
    public static final int ttdp_invalid_video_hint = 0x7f0f021d;
    public static final int ttdp_block_author_dialog_hint3 = 0x7f0f01e8;
    public static final int ttdp_news_update_toast_text = 0x7f0f022d;
    public static final int ttdp_block_author_dialog_hint = 0x7f0f01e5;
    public static final int ttdp_no_more_video_hint2 = 0x7f0f0235;
    public static final int ttdp_block_author_hint1 = 0x7f0f01ea;
    public static final int ttdp_no_more_mix_data_tip = 0x7f0f0233;
    /**
     * At 0x012f, this value also lies outside the abc_ run and the ttdp_ range. It sits between
     * search_menu_title (0x0123) and the lowest ttdp_ id (0x01df).
     */
    public static final int status_bar_notification_info_overflow = 0x7f0f012f;
    /**
     * At 0x01df, this is the lowest of the ttdp_ ids. It is declared near the end of the class,
     * not at the start of its group, so the position of a field says nothing about its value.
     */
    public static final int ttdp_author_desc_more = 0x7f0f01df;
    public static final int ttdp_author_loadmore_no = 0x7f0f01e0;
    public static final int ttdp_author_loadmore_yes = 0x7f0f01e1;
    public static final int ttdp_comment_base_msg2 = 0x7f0f01ef;
    public static final int ttdp_comment_delete_success = 0x7f0f01f3;
    public static final int ttdp_comment_delete_v2 = 0x7f0f01f4;
    public static final int ttdp_dislike_video = 0x7f0f01fa;
    public static final int ttdp_news_no_network_tip = 0x7f0f0229;
    public static final int ttdp_news_update_toast_text_for_recommendation = 0x7f0f022e;
    public static final int ttdp_no_more_video_hint1 = 0x7f0f0234;
    public static final int ttdp_open_live_from_micro_video_failed_hint = 0x7f0f0236;
    public static final int ttdp_report_fail_tip = 0x7f0f023a;
    public static final int ttdp_report_no_network_tip = 0x7f0f0240;
    public static final int ttdp_report_original_correct_link_tip = 0x7f0f0241;
    public static final int ttdp_report_original_link_tip = 0x7f0f0242;
    public static final int ttdp_request_fail_tip = 0x7f0f0248;
    public static final int ttdp_str_draw_guide = 0x7f0f0258;
    public static final int ttdp_str_fav_invalid_clear_msg = 0x7f0f025c;
    public static final int ttdp_str_follow = 0x7f0f025e;
    public static final int ttdp_str_network_error = 0x7f0f0263;
    public static final int ttdp_str_network_error_retry = 0x7f0f0264;
    public static final int ttdp_str_no_network_tip = 0x7f0f0266;
    public static final int ttdp_str_report = 0x7f0f026a;
    public static final int ttdp_str_settle = 0x7f0f026d;
    public static final int ttdp_today_hot = 0x7f0f0272;
    public static final int ttdp_video_card_refresh_text = 0x7f0f0277;
    /**
     * This is the last field declared. Any field added below must carry the value that the
     * packaged resource table assigns to that name. A number chosen by hand that misses the table
     * compiles, but fails with NotFoundException, or returns another entry's text, when it is
     * looked up.
     */
    public static final int ttdp_video_card_text = 0x7f0f0278;

    /**
     * The private constructor stops other classes from creating instances. Since all members are
     * static constants, an instance would carry no state of its own.
     */
    private R$string() {
    }
}
