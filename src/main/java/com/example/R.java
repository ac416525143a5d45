package com.example;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int md_theme_dark_background=0x7f030004;

    public static int md_theme_dark_error=0x7f030005;

    public static int md_theme_dark_errorContainer=0x7f030006;

    public static int md_theme_dark_onBackground=0x7f030007;

    public static int md_theme_dark_onError=0x7f030008;

    public static int md_theme_dark_onErrorContainer=0x7f030009;

    public static int md_theme_dark_onPrimary=0x7f03000a;

    public static int md_theme_dark_onPrimaryContainer=0x7f03000b;

    public static int md_theme_dark_onSecondary=0x7f03000c;

    public static int md_theme_dark_onSecondaryContainer=0x7f03000d;

    public static int md_theme_dark_onSurface=0x7f03000e;

    public static int md_theme_dark_onSurfaceVariant=0x7f03000f;

    public static int md_theme_dark_onTertiary=0x7f030010;

    public static int md_theme_dark_onTertiaryContainer=0x7f030011;

    public static int md_theme_dark_outline=0x7f030012;

    public static int md_theme_dark_outlineVariant=0x7f030013;

    public static int md_theme_dark_primary=0x7f030014;

    public static int md_theme_dark_primaryContainer=0x7f030015;

    public static int md_theme_dark_secondary=0x7f030016;

    public static int md_theme_dark_secondaryContainer=0x7f030017;

    public static int md_theme_dark_surface=0x7f030018;

    public static int md_theme_dark_surfaceContainer=0x7f030019;

    public static int md_theme_dark_surfaceContainerHigh=0x7f03001a;

    public static int md_theme_dark_surfaceContainerHighest=0x7f03001b;

    public static int md_theme_dark_surfaceContainerLow=0x7f03001c;

    public static int md_theme_dark_surfaceContainerLowest=0x7f03001d;

    public static int md_theme_dark_surfaceVariant=0x7f03001e;

    public static int md_theme_dark_tertiary=0x7f03001f;

    public static int md_theme_dark_tertiaryContainer=0x7f030020;

    public static int md_theme_light_background=0x7f030021;

    public static int md_theme_light_error=0x7f030022;

    public static int md_theme_light_errorContainer=0x7f030023;

    public static int md_theme_light_onBackground=0x7f030024;

    public static int md_theme_light_onError=0x7f030025;

    public static int md_theme_light_onErrorContainer=0x7f030026;

    public static int md_theme_light_onPrimary=0x7f030027;

    public static int md_theme_light_onPrimaryContainer=0x7f030028;

    public static int md_theme_light_onSecondary=0x7f030029;

    public static int md_theme_light_onSecondaryContainer=0x7f03002a;

    public static int md_theme_light_onSurface=0x7f03002b;

    public static int md_theme_light_onSurfaceVariant=0x7f03002c;

    public static int md_theme_light_onTertiary=0x7f03002d;

    public static int md_theme_light_onTertiaryContainer=0x7f03002e;

    public static int md_theme_light_outline=0x7f03002f;

    public static int md_theme_light_outlineVariant=0x7f030030;

    public static int md_theme_light_primary=0x7f030031;

    public static int md_theme_light_primaryContainer=0x7f030032;

    public static int md_theme_light_secondary=0x7f030033;

    public static int md_theme_light_secondaryContainer=0x7f030034;

    public static int md_theme_light_surface=0x7f030035;

    public static int md_theme_light_surfaceContainer=0x7f030036;

    public static int md_theme_light_surfaceContainerHigh=0x7f030037;

    public static int md_theme_light_surfaceContainerHighest=0x7f030038;

    public static int md_theme_light_surfaceContainerLow=0x7f030039;

    public static int md_theme_light_surfaceContainerLowest=0x7f03003a;

    public static int md_theme_light_surfaceVariant=0x7f03003b;

    public static int md_theme_light_tertiary=0x7f03003c;

    public static int md_theme_light_tertiaryContainer=0x7f03003d;

    public static int quran_ayah_highlight=0x7f030042;

    public static int quran_verse_gold=0x7f030043;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background=0x7f050006;

    public static int ic_launcher_foreground=0x7f050007;

    public static int ic_launcher_monochrome=0x7f050008;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f090000;

    public static int ic_launcher_round=0x7f090001;
  }

  public static final class string {
    private string() {}

    public static int about_developer_desc=0x7f0a0000;

    public static int about_developer_role=0x7f0a0001;

    public static int about_developer_title=0x7f0a0002;

    public static int about_github=0x7f0a0003;

    public static int about_github_description=0x7f0a0004;

    public static int about_links_title=0x7f0a0005;

    public static int about_portfolio=0x7f0a0006;

    public static int about_portfolio_description=0x7f0a0007;

    public static int about_title=0x7f0a0008;

    public static int action_add_bookmark=0x7f0a0009;

    public static int action_add_note=0x7f0a000a;

    public static int action_copy_ayah=0x7f0a000b;

    public static int action_edit_note=0x7f0a000c;

    public static int action_play_ayah=0x7f0a000d;

    public static int action_range_repeat=0x7f0a000e;

    public static int action_remove_bookmark=0x7f0a000f;

    public static int action_repeat_ayah=0x7f0a0010;

    public static int action_share_ayah=0x7f0a0011;

    public static int app_name=0x7f0a0013;

    public static int app_subtitle=0x7f0a0014;

    public static int app_version=0x7f0a0015;

    public static int audio_ayah_timings=0x7f0a0016;

    public static int audio_bytes_format=0x7f0a0017;

    public static int audio_catalog_error=0x7f0a0018;

    public static int audio_change_reciter=0x7f0a0019;

    public static int audio_choose_reciter=0x7f0a001a;

    public static int audio_clip_label=0x7f0a001b;

    public static int audio_decrease_repeat_count=0x7f0a001c;

    public static int audio_default_reciter=0x7f0a001d;

    public static int audio_delete_all_confirm=0x7f0a001e;

    public static int audio_delete_all_downloads=0x7f0a001f;

    public static int audio_delete_download=0x7f0a0020;

    public static int audio_download=0x7f0a0021;

    public static int audio_download_all=0x7f0a0022;

    public static int audio_download_all_hint=0x7f0a0023;

    public static int audio_download_cancel=0x7f0a0024;

    public static int audio_download_completed=0x7f0a0025;

    public static int audio_download_delete=0x7f0a0026;

    public static int audio_download_delete_all=0x7f0a0027;

    public static int audio_download_delete_confirm=0x7f0a0028;

    public static int audio_download_failed=0x7f0a0029;

    public static int audio_download_manager=0x7f0a002a;

    public static int audio_download_no_space=0x7f0a002b;

    public static int audio_download_pause=0x7f0a002c;

    public static int audio_download_paused=0x7f0a002d;

    public static int audio_download_progress=0x7f0a002e;

    public static int audio_download_queued=0x7f0a002f;

    public static int audio_download_resume=0x7f0a0030;

    public static int audio_download_surah=0x7f0a0031;

    public static int audio_downloaded_count=0x7f0a0032;

    public static int audio_downloading=0x7f0a0033;

    public static int audio_downloads_empty=0x7f0a0034;

    public static int audio_file_size=0x7f0a0035;

    public static int audio_gigabytes_format=0x7f0a0036;

    public static int audio_increase_repeat_count=0x7f0a0037;

    public static int audio_kilobytes_format=0x7f0a0038;

    public static int audio_megabytes_format=0x7f0a0039;

    public static int audio_next=0x7f0a003a;

    public static int audio_no_recitation=0x7f0a003b;

    public static int audio_no_reciters=0x7f0a003c;

    public static int audio_notification_allow=0x7f0a003d;

    public static int audio_notification_not_now=0x7f0a003e;

    public static int audio_notification_rationale=0x7f0a003f;

    public static int audio_notification_title=0x7f0a0040;

    public static int audio_now_playing=0x7f0a0041;

    public static int audio_now_reciting=0x7f0a0042;

    public static int audio_open_range_controls=0x7f0a0043;

    public static int audio_pause=0x7f0a0044;

    public static int audio_pause_all=0x7f0a0045;

    public static int audio_play=0x7f0a0046;

    public static int audio_play_from_ayah=0x7f0a0047;

    public static int audio_playback_error=0x7f0a0048;

    public static int audio_player_unavailable=0x7f0a0049;

    public static int audio_previous=0x7f0a004a;

    public static int audio_range_end_label=0x7f0a004b;

    public static int audio_range_from=0x7f0a004c;

    public static int audio_range_start_label=0x7f0a004d;

    public static int audio_range_title=0x7f0a004e;

    public static int audio_range_to=0x7f0a004f;

    public static int audio_recently_played=0x7f0a0050;

    public static int audio_reciter_discovery=0x7f0a0051;

    public static int audio_reciter_portrait=0x7f0a0052;

    public static int audio_repeat_all=0x7f0a0053;

    public static int audio_repeat_ayah=0x7f0a0054;

    public static int audio_repeat_count_hint=0x7f0a0055;

    public static int audio_repeat_forever=0x7f0a0056;

    public static int audio_repeat_forever_off=0x7f0a0057;

    public static int audio_repeat_forever_on=0x7f0a0058;

    public static int audio_repeat_mode=0x7f0a0059;

    public static int audio_repeat_off=0x7f0a005a;

    public static int audio_repeat_one=0x7f0a005b;

    public static int audio_repeat_range=0x7f0a005c;

    public static int audio_repeat_range_hint=0x7f0a005d;

    public static int audio_repeat_this_ayah=0x7f0a005e;

    public static int audio_repeat_times=0x7f0a005f;

    public static int audio_resume_all=0x7f0a0060;

    public static int audio_retry=0x7f0a0061;

    public static int audio_search_hint=0x7f0a0062;

    public static int audio_selected_recitation=0x7f0a0063;

    public static int audio_show_audio_catalog=0x7f0a0064;

    public static int audio_speed=0x7f0a0065;

    public static int audio_speed_075=0x7f0a0066;

    public static int audio_speed_100=0x7f0a0067;

    public static int audio_speed_125=0x7f0a0068;

    public static int audio_speed_150=0x7f0a0069;

    public static int audio_speed_200=0x7f0a006a;

    public static int audio_speed_normal=0x7f0a006b;

    public static int audio_speed_value=0x7f0a006c;

    public static int audio_stop_repeat_ayah=0x7f0a006d;

    public static int audio_storage_usage=0x7f0a006e;

    public static int audio_surah_count=0x7f0a006f;

    public static int audio_surah_unavailable=0x7f0a0070;

    public static int audio_timing_unavailable=0x7f0a0071;

    public static int audio_title=0x7f0a0072;

    public static int ayah_actions_title=0x7f0a0073;

    public static int ayah_end_marker_format=0x7f0a0074;

    public static int bookmark_edit_label=0x7f0a0075;

    public static int bookmark_label_hint=0x7f0a0076;

    public static int bookmark_remove_success=0x7f0a0077;

    public static int bookmark_save_success=0x7f0a0078;

    public static int bookmarks_empty=0x7f0a0079;

    public static int bookmarks_title=0x7f0a007a;

    public static int btn_back=0x7f0a007b;

    public static int btn_cancel=0x7f0a007c;

    public static int btn_clear=0x7f0a007d;

    public static int btn_close=0x7f0a007e;

    public static int btn_confirm=0x7f0a007f;

    public static int btn_delete=0x7f0a0080;

    public static int btn_retry=0x7f0a0081;

    public static int btn_save=0x7f0a0082;

    public static int copied_to_clipboard=0x7f0a008c;

    public static int copy_ayah_format=0x7f0a008d;

    public static int custom_reminder_enabled=0x7f0a008e;

    public static int custom_reminder_label=0x7f0a008f;

    public static int custom_reminder_message=0x7f0a0090;

    public static int custom_reminder_title=0x7f0a0091;

    public static int developer_handle=0x7f0a0095;

    public static int developer_name=0x7f0a0096;

    public static int drag_handle_desc=0x7f0a0097;

    public static int habits_active_days=0x7f0a00b3;

    public static int habits_current_streak=0x7f0a00b4;

    public static int habits_daily_goal=0x7f0a00b5;

    public static int habits_goal_ayahs=0x7f0a00b6;

    public static int habits_goal_minutes=0x7f0a00b7;

    public static int habits_goal_pages=0x7f0a00b8;

    public static int habits_goal_type=0x7f0a00b9;

    public static int habits_goal_value=0x7f0a00ba;

    public static int habits_khatmah=0x7f0a00bb;

    public static int habits_khatmah_completed=0x7f0a00bc;

    public static int habits_khatmah_days=0x7f0a00bd;

    public static int habits_khatmah_percent=0x7f0a00be;

    public static int habits_khatmah_progress=0x7f0a00bf;

    public static int habits_khatmah_remaining=0x7f0a00c0;

    public static int habits_progress_format=0x7f0a00c1;

    public static int habits_save_goal=0x7f0a00c2;

    public static int habits_start_khatmah=0x7f0a00c3;

    public static int habits_today_progress=0x7f0a00c4;

    public static int history_clear=0x7f0a00c5;

    public static int history_clear_confirm=0x7f0a00c6;

    public static int history_empty=0x7f0a00c7;

    public static int history_title=0x7f0a00c8;

    public static int home_about_subtitle=0x7f0a00c9;

    public static int home_audio_subtitle=0x7f0a00ca;

    public static int home_bookmarks_count=0x7f0a00cb;

    public static int home_continue_reading=0x7f0a00cc;

    public static int home_daily_goal=0x7f0a00cd;

    public static int home_daily_goal_progress=0x7f0a00ce;

    public static int home_daily_streak=0x7f0a00cf;

    public static int home_footer=0x7f0a00e6;

    public static int home_greeting_afternoon=0x7f0a00d0;

    public static int home_greeting_evening=0x7f0a00d1;

    public static int home_greeting_morning=0x7f0a00d2;

    public static int home_header_tagline=0x7f0a00d3;

    public static int home_history_subtitle=0x7f0a00d4;

    public static int home_khatmah_progress=0x7f0a00d5;

    public static int home_last_read=0x7f0a00d6;

    public static int home_last_read_empty=0x7f0a00d7;

    public static int home_library_subtitle=0x7f0a00d8;

    public static int home_next_prayer=0x7f0a00d9;

    public static int home_notes_count=0x7f0a00da;

    public static int home_page_number_format=0x7f0a00db;

    public static int home_prayer_countdown=0x7f0a00dc;

    public static int home_quick_actions=0x7f0a00dd;

    public static int home_quick_actions_subtitle=0x7f0a00de;

    public static int home_recent_activity=0x7f0a00df;

    public static int home_search_hint=0x7f0a00e0;

    public static int home_search_subtitle=0x7f0a00e1;

    public static int home_search_title=0x7f0a00e2;

    public static int home_start_reading=0x7f0a00e3;

    public static int home_surah_ayah_ar_format=0x7f0a00e4;

    public static int home_surah_ayah_format=0x7f0a00e5;

    public static int memorization_add_range=0x7f0a0127;

    public static int memorization_close_range=0x7f0a0128;

    public static int memorization_delete=0x7f0a0129;

    public static int memorization_empty=0x7f0a012a;

    public static int memorization_end_ayah=0x7f0a012b;

    public static int memorization_hidden_placeholder=0x7f0a012c;

    public static int memorization_hide=0x7f0a012d;

    public static int memorization_invalid_range=0x7f0a012e;

    public static int memorization_mark_done=0x7f0a012f;

    public static int memorization_mark_undone=0x7f0a0130;

    public static int memorization_open_reader=0x7f0a0131;

    public static int memorization_play_range=0x7f0a0132;

    public static int memorization_range_title=0x7f0a0133;

    public static int memorization_record_review=0x7f0a0134;

    public static int memorization_repeat_setting=0x7f0a0135;

    public static int memorization_reveal=0x7f0a0136;

    public static int memorization_review_count=0x7f0a0137;

    public static int memorization_save_range=0x7f0a0138;

    public static int memorization_select_range=0x7f0a0139;

    public static int memorization_start_ayah=0x7f0a013a;

    public static int memorization_surah_number=0x7f0a013b;

    public static int memorize_hide_text=0x7f0a013c;

    public static int memorize_next_ayah=0x7f0a013d;

    public static int memorize_repeat_count=0x7f0a013e;

    public static int memorize_show_text=0x7f0a013f;

    public static int memorize_title=0x7f0a0140;

    public static int nav_audio=0x7f0a0141;

    public static int nav_bookmarks=0x7f0a0142;

    public static int nav_history=0x7f0a0143;

    public static int nav_home=0x7f0a0144;

    public static int nav_more=0x7f0a0145;

    public static int nav_notes=0x7f0a0146;

    public static int nav_prayer=0x7f0a0147;

    public static int nav_quran=0x7f0a0148;

    public static int nav_search=0x7f0a0149;

    public static int notes_delete_confirm=0x7f0a014c;

    public static int notes_delete_dialog_title=0x7f0a014b;

    public static int notes_delete_success=0x7f0a014d;

    public static int notes_edit_dialog_title_format=0x7f0a014e;

    public static int notes_editor_header_format=0x7f0a014f;

    public static int notes_editor_hint=0x7f0a0150;

    public static int notes_editor_title=0x7f0a0151;

    public static int notes_empty=0x7f0a0152;

    public static int notes_save_success=0x7f0a0153;

    public static int notes_title=0x7f0a0154;

    public static int phase4_save_failed=0x7f0a0155;

    public static int phase4_saved=0x7f0a0156;

    public static int phase4_subtitle=0x7f0a0157;

    public static int phase4_tab_habits=0x7f0a0158;

    public static int phase4_tab_memorization=0x7f0a0159;

    public static int phase4_tab_prayer=0x7f0a015a;

    public static int phase4_title=0x7f0a015b;

    public static int prayer_adjustment_format=0x7f0a015c;

    public static int prayer_adjustments=0x7f0a015d;

    public static int prayer_allow_notifications=0x7f0a015e;

    public static int prayer_asr=0x7f0a015f;

    public static int prayer_asr_hanafi=0x7f0a0160;

    public static int prayer_asr_method=0x7f0a0161;

    public static int prayer_asr_standard=0x7f0a0162;

    public static int prayer_athan_reminder=0x7f0a0163;

    public static int prayer_calculation_egypt=0x7f0a0164;

    public static int prayer_city_alexandria=0x7f0a0165;

    public static int prayer_city_aswan=0x7f0a0166;

    public static int prayer_city_cairo=0x7f0a0167;

    public static int prayer_city_mallawi=0x7f0a0168;

    public static int prayer_city_minya=0x7f0a0169;

    public static int prayer_countdown_zero=0x7f0a016a;

    public static int prayer_current=0x7f0a016b;

    public static int prayer_custom_coordinates=0x7f0a016c;

    public static int prayer_dhuhr=0x7f0a016d;

    public static int prayer_exact_alarm_action=0x7f0a016e;

    public static int prayer_exact_alarm_explanation=0x7f0a016f;

    public static int prayer_fajr=0x7f0a0170;

    public static int prayer_isha=0x7f0a0171;

    public static int prayer_latitude=0x7f0a0172;

    public static int prayer_location_auto=0x7f0a0173;

    public static int prayer_location_auto_action=0x7f0a0174;

    public static int prayer_location_invalid=0x7f0a0175;

    public static int prayer_location_manual=0x7f0a0176;

    public static int prayer_location_manual_title=0x7f0a0177;

    public static int prayer_location_permission_denied=0x7f0a0178;

    public static int prayer_location_privacy_explanation=0x7f0a0179;

    public static int prayer_location_title=0x7f0a017a;

    public static int prayer_location_unavailable=0x7f0a017b;

    public static int prayer_longitude=0x7f0a017c;

    public static int prayer_maghrib=0x7f0a017d;

    public static int prayer_next=0x7f0a017e;

    public static int prayer_no_current=0x7f0a017f;

    public static int prayer_notification_channel=0x7f0a0180;

    public static int prayer_notification_channel_description=0x7f0a0181;

    public static int prayer_notification_now=0x7f0a0182;

    public static int prayer_notification_permission_needed=0x7f0a0183;

    public static int prayer_notification_reminder=0x7f0a0184;

    public static int prayer_notification_sound=0x7f0a0185;

    public static int prayer_notification_title=0x7f0a0186;

    public static int prayer_notification_vibration=0x7f0a0187;

    public static int prayer_notifications_toggle=0x7f0a0188;

    public static int prayer_pre_reminder_enabled=0x7f0a0189;

    public static int prayer_pre_reminder_minutes=0x7f0a018a;

    public static int prayer_save_custom_reminder=0x7f0a018b;

    public static int prayer_save_location=0x7f0a018c;

    public static int prayer_sunrise=0x7f0a018d;

    public static int prayer_time_remaining=0x7f0a018e;

    public static int prayer_time_today=0x7f0a018f;

    public static int prayer_title=0x7f0a0190;

    public static int quran_ayah_label_format=0x7f0a0191;

    public static int quran_ayahs_count=0x7f0a0192;

    public static int quran_font_size=0x7f0a0193;

    public static int quran_font_size_large=0x7f0a0194;

    public static int quran_font_size_normal=0x7f0a0195;

    public static int quran_font_size_xlarge=0x7f0a0196;

    public static int quran_hizb_header=0x7f0a0197;

    public static int quran_juz_header=0x7f0a0198;

    public static int quran_juz_start_format=0x7f0a0199;

    public static int quran_juz_title=0x7f0a019a;

    public static int quran_library_title=0x7f0a019b;

    public static int quran_page_header=0x7f0a019c;

    public static int quran_page_search_hint=0x7f0a019d;

    public static int quran_page_start_format=0x7f0a019e;

    public static int quran_revelation_order=0x7f0a019f;

    public static int quran_rub_header=0x7f0a01a0;

    public static int quran_search_hint=0x7f0a01a1;

    public static int quran_surah_ayah_label_format=0x7f0a01a2;

    public static int quran_surah_name_format=0x7f0a01a3;

    public static int quran_surah_number=0x7f0a01a4;

    public static int quran_surah_summary_format=0x7f0a01a5;

    public static int quran_surah_type_count_format=0x7f0a01a6;

    public static int quran_tab_juz=0x7f0a01a7;

    public static int quran_tab_pages=0x7f0a01a8;

    public static int quran_tab_surahs=0x7f0a01a9;

    public static int quran_type_meccan=0x7f0a01aa;

    public static int quran_type_medinan=0x7f0a01ab;

    public static int reader_action_jump=0x7f0a01ae;

    public static int reader_bismillah=0x7f0a01af;

    public static int reader_font_size_points=0x7f0a01b0;

    public static int reader_font_size_sub=0x7f0a01ad;

    public static int reader_font_size_title=0x7f0a01b1;

    public static int reader_jump_dialog_title=0x7f0a01b2;

    public static int reader_jump_error=0x7f0a01b3;

    public static int reader_jump_hint=0x7f0a01b4;

    public static int reader_load_error=0x7f0a01b5;

    public static int reader_next_page=0x7f0a01b6;

    public static int reader_next_surah=0x7f0a01b7;

    public static int reader_page_count_format=0x7f0a01b8;

    public static int reader_prev_surah=0x7f0a01b9;

    public static int reader_previous_page=0x7f0a01ba;

    public static int reader_surah_info_format=0x7f0a01bb;

    public static int reader_surah_position_format=0x7f0a01bc;

    public static int reading_reminder_enabled=0x7f0a01bd;

    public static int reading_reminder_message=0x7f0a01be;

    public static int reading_reminder_title=0x7f0a01bf;

    public static int reminder_time_format=0x7f0a01c0;

    public static int save_history_description=0x7f0a01d5;

    public static int search_ayah_result_type=0x7f0a01c1;

    public static int search_error=0x7f0a01c2;

    public static int search_filter_all=0x7f0a01c3;

    public static int search_filter_ayahs=0x7f0a01c4;

    public static int search_filter_empty=0x7f0a01c5;

    public static int search_filter_surahs=0x7f0a01c6;

    public static int search_hint=0x7f0a01c7;

    public static int search_initial_prompt=0x7f0a01c8;

    public static int search_intro=0x7f0a01c9;

    public static int search_result_surah_hint=0x7f0a01ca;

    public static int search_results_count=0x7f0a01cb;

    public static int search_results_heading=0x7f0a01cc;

    public static int search_results_none=0x7f0a01cd;

    public static int search_suggestion_fatiha=0x7f0a01ce;

    public static int search_suggestion_phrase=0x7f0a01cf;

    public static int search_suggestion_rahman=0x7f0a01d0;

    public static int search_suggestion_reference=0x7f0a01d1;

    public static int search_suggestions_title=0x7f0a01d2;

    public static int search_surah_result_type=0x7f0a01d3;

    public static int search_title=0x7f0a01d4;

    public static int settings_theme=0x7f0a01d6;

    public static int settings_theme_dark=0x7f0a01d7;

    public static int settings_theme_light=0x7f0a01d8;

    public static int settings_theme_system=0x7f0a01d9;

    public static int settings_title=0x7f0a01da;

    public static int share_ayah_format=0x7f0a01db;

    public static int state_empty=0x7f0a01dc;

    public static int state_error=0x7f0a01dd;

    public static int state_loading=0x7f0a01de;

    public static int state_save_failed=0x7f0a01e1;
  }

  public static final class style {
    private style() {}

    public static int Theme_Iqraa=0x7f0b000f;

    public static int Theme_MyApplication=0x7f0b0010;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules=0x7f0d0000;

    public static int data_extraction_rules=0x7f0d0001;

    public static int update_file_paths=0x7f0d0002;
  }
}
