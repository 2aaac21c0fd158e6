/*
 * Maps each color resource name to a fixed int identifier, so other code can name a color by
 * constant instead of by string lookup. All 488 fields are public static final ints with constant
 * initializers. The Java compiler therefore copies their values into any class that reads them,
 * and a changed value reaches those classes only once they are recompiled too. The values run
 * without gaps from 0x7f060000 to 0x7f0601e7, rising by one per field in declaration order, and
 * the names are in character-code order. As a result, each ID's low 16 bits equal the field's
 * zero-based position. No state is shared between members and no call order applies.
 */
package com.belberex.ecgo.drecgo;

/**
 * Being final and holding only static members, the class serves as a namespace: nothing can extend
 * it, and callers read a constant as R$color.name without creating an object. Because every field
 * is a compile-time constant, any of them may also appear as a case label in a switch over an int
 * ID. Two cases with the same value would not compile, and no two values here repeat, since they
 * rise strictly line by line.
 */
public final class R$color {
    /**
     * Android packs a resource ID as 0xPPTTEEEE. The top byte is the package, 0x7f for the
     * application's own resources; the next byte is the resource type; the low 16 bits are the
     * entry index. Every field here begins 0x7f06, so all of them belong to one type, and this
     * first name holds entry 0. The int is an identifier, not a color: code that needs the color
     * itself passes the ID to the platform's resource lookup rather than drawing with the number.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060000;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060001;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060002;
    public static final int abc_btn_colored_text_material = 0x7f060003;
    public static final int abc_color_highlight_material = 0x7f060004;
    public static final int abc_hint_foreground_material_dark = 0x7f060005;
    public static final int abc_hint_foreground_material_light = 0x7f060006;
    public static final int abc_input_method_navigation_guard = 0x7f060007;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f060008;
    public static final int abc_primary_text_disable_only_material_light = 0x7f060009;
    public static final int abc_primary_text_material_dark = 0x7f06000a;
    public static final int abc_primary_text_material_light = 0x7f06000b;
    public static final int abc_search_url_text = 0x7f06000c;
    public static final int abc_search_url_text_normal = 0x7f06000d;
    public static final int abc_search_url_text_pressed = 0x7f06000e;
    public static final int abc_search_url_text_selected = 0x7f06000f;
    public static final int abc_secondary_text_material_dark = 0x7f060010;
    public static final int abc_secondary_text_material_light = 0x7f060011;
    public static final int abc_tint_btn_checkable = 0x7f060012;
    /**
     * Worked example of the entry index: 0x7f060013 has low 16 bits 0x0013, which is 19. This
     * field is the twentieth declared, so it sits at position 19 counting from zero, with
     * abc_background_cache_hint_selector_material_dark at 0. The same count holds for every field
     * in the class, so a name's place in the list can be read off its ID, and the reverse.
     */
    public static final int abc_tint_default = 0x7f060013;
    public static final int abc_tint_edittext = 0x7f060014;
    public static final int abc_tint_seek_thumb = 0x7f060015;
    public static final int abc_tint_spinner = 0x7f060016;
    public static final int abc_tint_switch_track = 0x7f060017;
    /**
     * accent sorts after every abc_ name because at the second character c (0x63) is above b
     * (0x62). Its entry 0x18 is one past abc_tint_switch_track's 0x17. While the list keeps this
     * ordering and gap-free numbering, adding a name anywhere shifts the IDs of all later names by
     * one. Callers that inlined the old values must then be rebuilt along with this class.
     */
    public static final int accent = 0x7f060018;
    public static final int accent_material_dark = 0x7f060019;
    public static final int accent_material_light = 0x7f06001a;
    public static final int all_fragment_background = 0x7f06001b;
    public static final int background_floating_material_dark = 0x7f06001c;
    public static final int background_floating_material_light = 0x7f06001d;
    public static final int background_material_dark = 0x7f06001e;
    public static final int background_material_light = 0x7f06001f;
    public static final int bg_screen1 = 0x7f060020;
    public static final int bg_screen2 = 0x7f060021;
    public static final int bg_screen3 = 0x7f060022;
    public static final int blue_light = 0x7f060023;
    public static final int bright_foreground_disabled_material_dark = 0x7f060024;
    public static final int bright_foreground_disabled_material_light = 0x7f060025;
    public static final int bright_foreground_inverse_material_dark = 0x7f060026;
    public static final int bright_foreground_inverse_material_light = 0x7f060027;
    public static final int bright_foreground_material_dark = 0x7f060028;
    public static final int bright_foreground_material_light = 0x7f060029;
    public static final int button_material_dark = 0x7f06002a;
    public static final int button_material_light = 0x7f06002b;
    public static final int cardview_dark_background = 0x7f06002c;
    public static final int cardview_light_background = 0x7f06002d;
    public static final int cardview_shadow_end_color = 0x7f06002e;
    public static final int cardview_shadow_start_color = 0x7f06002f;
    /**
     * Ordering compares character codes, so uppercase letters sort before the underscore and
     * lowercase letters. colorAccent through colorRecharge continue 'color' with A (0x41), P
     * (0x50) or R (0x52), all below _ (0x5f). That is why they all come ahead of
     * color_black_4a4a4a.
     */
    public static final int colorAccent = 0x7f060030;
    public static final int colorPrimary = 0x7f060031;
    public static final int colorPrimaryDark = 0x7f060032;
    public static final int colorPrimaryLight = 0x7f060033;
    /**
     * colorPrimary_alpha follows colorPrimaryLight rather than sitting beside colorPrimary,
     * because at the first differing character L (0x4c) is below _ (0x5f). colorPrimary itself
     * comes first of the four: when one name is the start of another, the shorter one sorts
     * earlier.
     */
    public static final int colorPrimary_alpha = 0x7f060034;
    public static final int colorRecharge = 0x7f060035;
    /**
     * The suffixes on these three names play no part in the numbering. They take the consecutive
     * entries 0x36, 0x37 and 0x38 purely from their sorted place after colorRecharge at 0x35.
     */
    public static final int color_black_4a4a4a = 0x7f060036;
    public static final int color_black_565656 = 0x7f060037;
    public static final int color_black_898989 = 0x7f060038;
    public static final int color_border_stroke = 0x7f060039;
    public static final int color_c8c7cc = 0x7f06003a;
    public static final int color_divider = 0x7f06003b;
    public static final int color_divider_afafaf = 0x7f06003c;
    public static final int color_pink_ff9d99 = 0x7f06003d;
    public static final int color_red_ec6a65 = 0x7f06003e;
    public static final int color_severity_green_normal = 0x7f06003f;
    public static final int color_severity_red_warning = 0x7f060040;
    public static final int color_severity_yellow_attention = 0x7f060041;
    public static final int color_text_normal = 0x7f060042;
    public static final int common_google_signin_btn_text_dark = 0x7f060043;
    public static final int common_google_signin_btn_text_dark_default = 0x7f060044;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f060045;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f060046;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f060047;
    public static final int common_google_signin_btn_text_light = 0x7f060048;
    public static final int common_google_signin_btn_text_light_default = 0x7f060049;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f06004a;
    public static final int common_google_signin_btn_text_light_focused = 0x7f06004b;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f06004c;
    public static final int common_google_signin_btn_tint = 0x7f06004d;
    /**
     * The design_ names occupy thirteen consecutive entries, 0x4e through 0x5a. design_error
     * (0x51) falls between the design_default_ names and the design_fab_ names because e sorts
     * after d and before f.
     */
    public static final int design_bottom_navigation_shadow_color = 0x7f06004e;
    public static final int design_default_color_primary = 0x7f06004f;
    public static final int design_default_color_primary_dark = 0x7f060050;
    public static final int design_error = 0x7f060051;
    public static final int design_fab_shadow_end_color = 0x7f060052;
    public static final int design_fab_shadow_mid_color = 0x7f060053;
    public static final int design_fab_shadow_start_color = 0x7f060054;
    public static final int design_fab_stroke_end_inner_color = 0x7f060055;
    public static final int design_fab_stroke_end_outer_color = 0x7f060056;
    public static final int design_fab_stroke_top_inner_color = 0x7f060057;
    public static final int design_fab_stroke_top_outer_color = 0x7f060058;
    public static final int design_snackbar_background_color = 0x7f060059;
    public static final int design_tint_password_toggle = 0x7f06005a;
    public static final int dim_foreground_disabled_material_dark = 0x7f06005b;
    public static final int dim_foreground_disabled_material_light = 0x7f06005c;
    public static final int dim_foreground_material_dark = 0x7f06005d;
    public static final int dim_foreground_material_light = 0x7f06005e;
    /**
     * The dot_dark_ and dot_light_ groups each hold four numbered names, at entries 0x5f–0x62 and
     * 0x63–0x66. Because the digit is the last character, a screen number's ID is screen1's ID
     * plus the number minus one. For example, dot_dark_screen4 is 0x7f06005f + 3 = 0x7f060062.
     */
    public static final int dot_dark_screen1 = 0x7f06005f;
    public static final int dot_dark_screen2 = 0x7f060060;
    public static final int dot_dark_screen3 = 0x7f060061;
    public static final int dot_dark_screen4 = 0x7f060062;
    public static final int dot_light_screen1 = 0x7f060063;
    public static final int dot_light_screen2 = 0x7f060064;
    public static final int dot_light_screen3 = 0x7f060065;
    public static final int dot_light_screen4 = 0x7f060066;
    public static final int ecgo_accent_color = 0x7f060067;
    public static final int ecgo_actionbar_custom_background_color = 0x7f060068;
    public static final int ecgo_upper_actionbar_custom_background_color = 0x7f060069;
    public static final int error_color_material_dark = 0x7f06006a;
    public static final int error_color_material_light = 0x7f06006b;
    public static final int foreground_material_dark = 0x7f06006c;
    public static final int foreground_material_light = 0x7f06006d;
    public static final int highlighted_text_material_dark = 0x7f06006e;
    public static final int highlighted_text_material_light = 0x7f06006f;
    public static final int material_blue_grey_800 = 0x7f060070;
    public static final int material_blue_grey_900 = 0x7f060071;
    public static final int material_blue_grey_950 = 0x7f060072;
    public static final int material_deep_teal_200 = 0x7f060073;
    public static final int material_deep_teal_500 = 0x7f060074;
    /**
     * material_deep_teal_ names precede material_drawer_ because e is below r. Within the drawer
     * names, every drawer_dark_ entry comes before drawer_divider because a is below i. The dark
     * variants therefore form one block from 0x77 to 0x82, ahead of the unprefixed drawer roles.
     */
    public static final int material_drawer_accent = 0x7f060075;
    public static final int material_drawer_background = 0x7f060076;
    public static final int material_drawer_dark_background = 0x7f060077;
    public static final int material_drawer_dark_divider = 0x7f060078;
    public static final int material_drawer_dark_header_selection_subtext = 0x7f060079;
    public static final int material_drawer_dark_header_selection_text = 0x7f06007a;
    public static final int material_drawer_dark_hint_icon = 0x7f06007b;
    public static final int material_drawer_dark_hint_text = 0x7f06007c;
    public static final int material_drawer_dark_primary_icon = 0x7f06007d;
    public static final int material_drawer_dark_primary_text = 0x7f06007e;
    public static final int material_drawer_dark_secondary_text = 0x7f06007f;
    public static final int material_drawer_dark_selected = 0x7f060080;
    public static final int material_drawer_dark_selected_legacy = 0x7f060081;
    public static final int material_drawer_dark_selected_text = 0x7f060082;
    public static final int material_drawer_divider = 0x7f060083;
    public static final int material_drawer_header_selection_subtext = 0x7f060084;
    public static final int material_drawer_header_selection_text = 0x7f060085;
    public static final int material_drawer_hint_icon = 0x7f060086;
    public static final int material_drawer_hint_text = 0x7f060087;
    public static final int material_drawer_primary = 0x7f060088;
    public static final int material_drawer_primary_dark = 0x7f060089;
    public static final int material_drawer_primary_icon = 0x7f06008a;
    public static final int material_drawer_primary_light = 0x7f06008b;
    public static final int material_drawer_primary_text = 0x7f06008c;
    public static final int material_drawer_secondary_text = 0x7f06008d;
    public static final int material_drawer_selected = 0x7f06008e;
    public static final int material_drawer_selected_legacy = 0x7f06008f;
    public static final int material_drawer_selected_text = 0x7f060090;
    /**
     * Numeric suffixes compare as text, not as numbers. material_grey_50 sits after
     * material_grey_300 because the digit 5 is above 3, and before material_grey_600 because 5 is
     * below 6. Code that walks these IDs in order cannot assume shade order matches ID order.
     */
    public static final int material_grey_100 = 0x7f060091;
    public static final int material_grey_300 = 0x7f060092;
    public static final int material_grey_50 = 0x7f060093;
    public static final int material_grey_600 = 0x7f060094;
    public static final int material_grey_800 = 0x7f060095;
    public static final int material_grey_850 = 0x7f060096;
    public static final int material_grey_900 = 0x7f060097;
    /**
     * The materialize_ names follow every material_ name because, after the shared 'material'
     * prefix, i (0x69) is above _ (0x5f). That places them at entries 0x98 to 0x9b, just before
     * the md_ families.
     */
    public static final int materialize_accent = 0x7f060098;
    public static final int materialize_primary = 0x7f060099;
    public static final int materialize_primary_dark = 0x7f06009a;
    public static final int materialize_primary_light = 0x7f06009b;
    /**
     * Families such as md_amber list ten numbered shades in text order (100, 200, 300, 400, 50,
     * 500 … 900) and then the A-prefixed ones. Digits (0x30–0x39) sort below uppercase A (0x41).
     * For md_amber that spans entries 0x9c to 0xa9, fourteen IDs. md_brown, md_blue_grey and
     * md_grey have no A-prefixed names and end at their 900 shade.
     */
    public static final int md_amber_100 = 0x7f06009c;
    public static final int md_amber_200 = 0x7f06009d;
    public static final int md_amber_300 = 0x7f06009e;
    public static final int md_amber_400 = 0x7f06009f;
    public static final int md_amber_50 = 0x7f0600a0;
    public static final int md_amber_500 = 0x7f0600a1;
    public static final int md_amber_600 = 0x7f0600a2;
    public static final int md_amber_700 = 0x7f0600a3;
    public static final int md_amber_800 = 0x7f0600a4;
    public static final int md_amber_900 = 0x7f0600a5;
    public static final int md_amber_A100 = 0x7f0600a6;
    public static final int md_amber_A200 = 0x7f0600a7;
    public static final int md_amber_A400 = 0x7f0600a8;
    public static final int md_amber_A700 = 0x7f0600a9;
    /**
     * md_black_1000 stands alone between the amber and blue families. Since 'bla' sorts before
     * 'blu', it takes entry 0xaa, ahead of md_blue_100 at 0xab.
     */
    public static final int md_black_1000 = 0x7f0600aa;
    public static final int md_blue_100 = 0x7f0600ab;
    public static final int md_blue_200 = 0x7f0600ac;
    public static final int md_blue_300 = 0x7f0600ad;
    public static final int md_blue_400 = 0x7f0600ae;
    public static final int md_blue_50 = 0x7f0600af;
    public static final int md_blue_500 = 0x7f0600b0;
    public static final int md_blue_600 = 0x7f0600b1;
    public static final int md_blue_700 = 0x7f0600b2;
    public static final int md_blue_800 = 0x7f0600b3;
    public static final int md_blue_900 = 0x7f0600b4;
    public static final int md_blue_A100 = 0x7f0600b5;
    public static final int md_blue_A200 = 0x7f0600b6;
    public static final int md_blue_A400 = 0x7f0600b7;
    public static final int md_blue_A700 = 0x7f0600b8;
    /**
     * The md_blue_grey_ names come after md_blue_A700 rather than among the md_blue_ shades. After
     * the shared md_blue_ prefix, g (0x67) is above both the digits and uppercase A.
     */
    public static final int md_blue_grey_100 = 0x7f0600b9;
    public static final int md_blue_grey_200 = 0x7f0600ba;
    public static final int md_blue_grey_300 = 0x7f0600bb;
    public static final int md_blue_grey_400 = 0x7f0600bc;
    public static final int md_blue_grey_50 = 0x7f0600bd;
    public static final int md_blue_grey_500 = 0x7f0600be;
    public static final int md_blue_grey_600 = 0x7f0600bf;
    public static final int md_blue_grey_700 = 0x7f0600c0;
    public static final int md_blue_grey_800 = 0x7f0600c1;
    public static final int md_blue_grey_900 = 0x7f0600c2;
    public static final int md_brown_100 = 0x7f0600c3;
    public static final int md_brown_200 = 0x7f0600c4;
    public static final int md_brown_300 = 0x7f0600c5;
    public static final int md_brown_400 = 0x7f0600c6;
    public static final int md_brown_50 = 0x7f0600c7;
    public static final int md_brown_500 = 0x7f0600c8;
    public static final int md_brown_600 = 0x7f0600c9;
    public static final int md_brown_700 = 0x7f0600ca;
    public static final int md_brown_800 = 0x7f0600cb;
    public static final int md_brown_900 = 0x7f0600cc;
    public static final int md_cyan_100 = 0x7f0600cd;
    public static final int md_cyan_200 = 0x7f0600ce;
    public static final int md_cyan_300 = 0x7f0600cf;
    public static final int md_cyan_400 = 0x7f0600d0;
    public static final int md_cyan_50 = 0x7f0600d1;
    public static final int md_cyan_500 = 0x7f0600d2;
    public static final int md_cyan_600 = 0x7f0600d3;
    public static final int md_cyan_700 = 0x7f0600d4;
    public static final int md_cyan_800 = 0x7f0600d5;
    public static final int md_cyan_900 = 0x7f0600d6;
    public static final int md_cyan_A100 = 0x7f0600d7;
    public static final int md_cyan_A200 = 0x7f0600d8;
    public static final int md_cyan_A400 = 0x7f0600d9;
    public static final int md_cyan_A700 = 0x7f0600da;
    /**
     * The md_dark_ role names, appbar through statusbar, fall between md_cyan and md_deep_orange
     * because 'dar' sorts before 'dee'. They take ten consecutive entries, 0xdb to 0xe4.
     */
    public static final int md_dark_appbar = 0x7f0600db;
    public static final int md_dark_background = 0x7f0600dc;
    public static final int md_dark_cards = 0x7f0600dd;
    public static final int md_dark_dialogs = 0x7f0600de;
    public static final int md_dark_disabled = 0x7f0600df;
    public static final int md_dark_dividers = 0x7f0600e0;
    public static final int md_dark_primary_icon = 0x7f0600e1;
    public static final int md_dark_primary_text = 0x7f0600e2;
    public static final int md_dark_secondary = 0x7f0600e3;
    public static final int md_dark_statusbar = 0x7f0600e4;
    public static final int md_deep_orange_100 = 0x7f0600e5;
    public static final int md_deep_orange_200 = 0x7f0600e6;
    public static final int md_deep_orange_300 = 0x7f0600e7;
    public static final int md_deep_orange_400 = 0x7f0600e8;
    public static final int md_deep_orange_50 = 0x7f0600e9;
    public static final int md_deep_orange_500 = 0x7f0600ea;
    public static final int md_deep_orange_600 = 0x7f0600eb;
    public static final int md_deep_orange_700 = 0x7f0600ec;
    public static final int md_deep_orange_800 = 0x7f0600ed;
    public static final int md_deep_orange_900 = 0x7f0600ee;
    public static final int md_deep_orange_A100 = 0x7f0600ef;
    public static final int md_deep_orange_A200 = 0x7f0600f0;
    public static final int md_deep_orange_A400 = 0x7f0600f1;
    public static final int md_deep_orange_A700 = 0x7f0600f2;
    public static final int md_deep_purple_100 = 0x7f0600f3;
    public static final int md_deep_purple_200 = 0x7f0600f4;
    public static final int md_deep_purple_300 = 0x7f0600f5;
    public static final int md_deep_purple_400 = 0x7f0600f6;
    public static final int md_deep_purple_50 = 0x7f0600f7;
    public static final int md_deep_purple_500 = 0x7f0600f8;
    public static final int md_deep_purple_600 = 0x7f0600f9;
    public static final int md_deep_purple_700 = 0x7f0600fa;
    public static final int md_deep_purple_800 = 0x7f0600fb;
    public static final int md_deep_purple_900 = 0x7f0600fc;
    public static final int md_deep_purple_A100 = 0x7f0600fd;
    public static final int md_deep_purple_A200 = 0x7f0600fe;
    public static final int md_deep_purple_A400 = 0x7f0600ff;
    public static final int md_deep_purple_A700 = 0x7f060100;
    public static final int md_green_100 = 0x7f060101;
    public static final int md_green_200 = 0x7f060102;
    public static final int md_green_300 = 0x7f060103;
    public static final int md_green_400 = 0x7f060104;
    public static final int md_green_50 = 0x7f060105;
    public static final int md_green_500 = 0x7f060106;
    public static final int md_green_600 = 0x7f060107;
    public static final int md_green_700 = 0x7f060108;
    public static final int md_green_800 = 0x7f060109;
    public static final int md_green_900 = 0x7f06010a;
    public static final int md_green_A100 = 0x7f06010b;
    public static final int md_green_A200 = 0x7f06010c;
    public static final int md_green_A400 = 0x7f06010d;
    public static final int md_green_A700 = 0x7f06010e;
    public static final int md_grey_100 = 0x7f06010f;
    public static final int md_grey_200 = 0x7f060110;
    public static final int md_grey_300 = 0x7f060111;
    public static final int md_grey_400 = 0x7f060112;
    public static final int md_grey_50 = 0x7f060113;
    public static final int md_grey_500 = 0x7f060114;
    public static final int md_grey_600 = 0x7f060115;
    public static final int md_grey_700 = 0x7f060116;
    public static final int md_grey_800 = 0x7f060117;
    /**
     * md_grey_850 lies between 800 and 900 by text order. The md_grey family therefore has eleven
     * names, entries 0x10f to 0x119, where the purely numbered families such as md_brown have ten.
     */
    public static final int md_grey_850 = 0x7f060118;
    public static final int md_grey_900 = 0x7f060119;
    public static final int md_indigo_100 = 0x7f06011a;
    public static final int md_indigo_200 = 0x7f06011b;
    public static final int md_indigo_300 = 0x7f06011c;
    public static final int md_indigo_400 = 0x7f06011d;
    public static final int md_indigo_50 = 0x7f06011e;
    public static final int md_indigo_500 = 0x7f06011f;
    public static final int md_indigo_600 = 0x7f060120;
    public static final int md_indigo_700 = 0x7f060121;
    public static final int md_indigo_800 = 0x7f060122;
    public static final int md_indigo_900 = 0x7f060123;
    public static final int md_indigo_A100 = 0x7f060124;
    public static final int md_indigo_A200 = 0x7f060125;
    public static final int md_indigo_A400 = 0x7f060126;
    public static final int md_indigo_A700 = 0x7f060127;
    /**
     * The md_light_ role names are interleaved with the md_light_blue_ and md_light_green_ shades
     * because all share the md_light_ prefix and sort as one run. The order is appbar and
     * background, then the blue shades, then cards through dividers, then the green shades, then
     * primary_icon through statusbar.
     */
    public static final int md_light_appbar = 0x7f060128;
    public static final int md_light_background = 0x7f060129;
    public static final int md_light_blue_100 = 0x7f06012a;
    public static final int md_light_blue_200 = 0x7f06012b;
    public static final int md_light_blue_300 = 0x7f06012c;
    public static final int md_light_blue_400 = 0x7f06012d;
    public static final int md_light_blue_50 = 0x7f06012e;
    public static final int md_light_blue_500 = 0x7f06012f;
    public static final int md_light_blue_600 = 0x7f060130;
    public static final int md_light_blue_700 = 0x7f060131;
    public static final int md_light_blue_800 = 0x7f060132;
    public static final int md_light_blue_900 = 0x7f060133;
    public static final int md_light_blue_A100 = 0x7f060134;
    public static final int md_light_blue_A200 = 0x7f060135;
    public static final int md_light_blue_A400 = 0x7f060136;
    public static final int md_light_blue_A700 = 0x7f060137;
    public static final int md_light_cards = 0x7f060138;
    public static final int md_light_dialogs = 0x7f060139;
    public static final int md_light_disabled = 0x7f06013a;
    public static final int md_light_dividers = 0x7f06013b;
    public static final int md_light_green_100 = 0x7f06013c;
    public static final int md_light_green_200 = 0x7f06013d;
    public static final int md_light_green_300 = 0x7f06013e;
    public static final int md_light_green_400 = 0x7f06013f;
    public static final int md_light_green_50 = 0x7f060140;
    public static final int md_light_green_500 = 0x7f060141;
    public static final int md_light_green_600 = 0x7f060142;
    public static final int md_light_green_700 = 0x7f060143;
    public static final int md_light_green_800 = 0x7f060144;
    public static final int md_light_green_900 = 0x7f060145;
    public static final int md_light_green_A100 = 0x7f060146;
    public static final int md_light_green_A200 = 0x7f060147;
    public static final int md_light_green_A400 = 0x7f060148;
    public static final int md_light_green_A700 = 0x7f060149;
    public static final int md_light_primary_icon = 0x7f06014a;
    public static final int md_light_primary_text = 0x7f06014b;
    public static final int md_light_secondary = 0x7f06014c;
    public static final int md_light_statusbar = 0x7f06014d;
    public static final int md_lime_100 = 0x7f06014e;
    public static final int md_lime_200 = 0x7f06014f;
    public static final int md_lime_300 = 0x7f060150;
    public static final int md_lime_400 = 0x7f060151;
    public static final int md_lime_50 = 0x7f060152;
    public static final int md_lime_500 = 0x7f060153;
    public static final int md_lime_600 = 0x7f060154;
    public static final int md_lime_700 = 0x7f060155;
    public static final int md_lime_800 = 0x7f060156;
    public static final int md_lime_900 = 0x7f060157;
    public static final int md_lime_A100 = 0x7f060158;
    public static final int md_lime_A200 = 0x7f060159;
    public static final int md_lime_A400 = 0x7f06015a;
    public static final int md_lime_A700 = 0x7f06015b;
    public static final int md_orange_100 = 0x7f06015c;
    public static final int md_orange_200 = 0x7f06015d;
    public static final int md_orange_300 = 0x7f06015e;
    public static final int md_orange_400 = 0x7f06015f;
    public static final int md_orange_50 = 0x7f060160;
    public static final int md_orange_500 = 0x7f060161;
    public static final int md_orange_600 = 0x7f060162;
    public static final int md_orange_700 = 0x7f060163;
    public static final int md_orange_800 = 0x7f060164;
    public static final int md_orange_900 = 0x7f060165;
    public static final int md_orange_A100 = 0x7f060166;
    public static final int md_orange_A200 = 0x7f060167;
    public static final int md_orange_A400 = 0x7f060168;
    public static final int md_orange_A700 = 0x7f060169;
    public static final int md_pink_100 = 0x7f06016a;
    public static final int md_pink_200 = 0x7f06016b;
    public static final int md_pink_300 = 0x7f06016c;
    public static final int md_pink_400 = 0x7f06016d;
    public static final int md_pink_50 = 0x7f06016e;
    public static final int md_pink_500 = 0x7f06016f;
    public static final int md_pink_600 = 0x7f060170;
    public static final int md_pink_700 = 0x7f060171;
    public static final int md_pink_800 = 0x7f060172;
    public static final int md_pink_900 = 0x7f060173;
    public static final int md_pink_A100 = 0x7f060174;
    public static final int md_pink_A200 = 0x7f060175;
    public static final int md_pink_A400 = 0x7f060176;
    public static final int md_pink_A700 = 0x7f060177;
    public static final int md_purple_100 = 0x7f060178;
    public static final int md_purple_200 = 0x7f060179;
    public static final int md_purple_300 = 0x7f06017a;
    public static final int md_purple_400 = 0x7f06017b;
    public static final int md_purple_50 = 0x7f06017c;
    public static final int md_purple_500 = 0x7f06017d;
    public static final int md_purple_600 = 0x7f06017e;
    public static final int md_purple_700 = 0x7f06017f;
    public static final int md_purple_800 = 0x7f060180;
    public static final int md_purple_900 = 0x7f060181;
    public static final int md_purple_A100 = 0x7f060182;
    public static final int md_purple_A200 = 0x7f060183;
    public static final int md_purple_A400 = 0x7f060184;
    public static final int md_purple_A700 = 0x7f060185;
    public static final int md_red_100 = 0x7f060186;
    public static final int md_red_200 = 0x7f060187;
    public static final int md_red_300 = 0x7f060188;
    public static final int md_red_400 = 0x7f060189;
    public static final int md_red_50 = 0x7f06018a;
    public static final int md_red_500 = 0x7f06018b;
    public static final int md_red_600 = 0x7f06018c;
    public static final int md_red_700 = 0x7f06018d;
    public static final int md_red_800 = 0x7f06018e;
    public static final int md_red_900 = 0x7f06018f;
    public static final int md_red_A100 = 0x7f060190;
    public static final int md_red_A200 = 0x7f060191;
    public static final int md_red_A400 = 0x7f060192;
    public static final int md_red_A700 = 0x7f060193;
    public static final int md_teal_100 = 0x7f060194;
    public static final int md_teal_200 = 0x7f060195;
    public static final int md_teal_300 = 0x7f060196;
    public static final int md_teal_400 = 0x7f060197;
    public static final int md_teal_50 = 0x7f060198;
    public static final int md_teal_500 = 0x7f060199;
    public static final int md_teal_600 = 0x7f06019a;
    public static final int md_teal_700 = 0x7f06019b;
    public static final int md_teal_800 = 0x7f06019c;
    public static final int md_teal_900 = 0x7f06019d;
    public static final int md_teal_A100 = 0x7f06019e;
    public static final int md_teal_A200 = 0x7f06019f;
    public static final int md_teal_A400 = 0x7f0601a0;
    public static final int md_teal_A700 = 0x7f0601a1;
    /**
     * md_white_1000 stands alone between md_teal_A700 and the md_yellow family, taking entry
     * 0x1a2. Like md_black_1000, it belongs to no numbered family.
     */
    public static final int md_white_1000 = 0x7f0601a2;
    public static final int md_yellow_100 = 0x7f0601a3;
    public static final int md_yellow_200 = 0x7f0601a4;
    public static final int md_yellow_300 = 0x7f0601a5;
    public static final int md_yellow_400 = 0x7f0601a6;
    public static final int md_yellow_50 = 0x7f0601a7;
    public static final int md_yellow_500 = 0x7f0601a8;
    public static final int md_yellow_600 = 0x7f0601a9;
    public static final int md_yellow_700 = 0x7f0601aa;
    public static final int md_yellow_800 = 0x7f0601ab;
    public static final int md_yellow_900 = 0x7f0601ac;
    public static final int md_yellow_A100 = 0x7f0601ad;
    public static final int md_yellow_A200 = 0x7f0601ae;
    public static final int md_yellow_A400 = 0x7f0601af;
    public static final int md_yellow_A700 = 0x7f0601b0;
    /**
     * The mtrl_ names follow every md_ name because at the second character t (0x74) is above d
     * (0x64). They run from entry 0x1b1 to 0x1ca, 26 IDs in all.
     */
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f0601b1;
    public static final int mtrl_bottom_nav_item_tint = 0x7f0601b2;
    public static final int mtrl_btn_bg_color_disabled = 0x7f0601b3;
    public static final int mtrl_btn_bg_color_selector = 0x7f0601b4;
    public static final int mtrl_btn_ripple_color = 0x7f0601b5;
    public static final int mtrl_btn_stroke_color_selector = 0x7f0601b6;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f0601b7;
    public static final int mtrl_btn_text_color_disabled = 0x7f0601b8;
    public static final int mtrl_btn_text_color_selector = 0x7f0601b9;
    public static final int mtrl_btn_transparent_bg_color = 0x7f0601ba;
    public static final int mtrl_chip_background_color = 0x7f0601bb;
    public static final int mtrl_chip_close_icon_tint = 0x7f0601bc;
    public static final int mtrl_chip_ripple_color = 0x7f0601bd;
    public static final int mtrl_chip_text_color = 0x7f0601be;
    public static final int mtrl_fab_ripple_color = 0x7f0601bf;
    public static final int mtrl_scrim_color = 0x7f0601c0;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f0601c1;
    public static final int mtrl_tabs_icon_color_selector = 0x7f0601c2;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0601c3;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0601c4;
    public static final int mtrl_tabs_ripple_color = 0x7f0601c5;
    public static final int mtrl_text_btn_text_color_selector = 0x7f0601c6;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f0601c7;
    public static final int mtrl_textinput_disabled_color = 0x7f0601c8;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0601c9;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0601ca;
    public static final int notification_action_color_filter = 0x7f0601cb;
    public static final int notification_icon_bg_color = 0x7f0601cc;
    /**
     * primary comes before primary_dark because it is the start of that name. The
     * primary_dark_material_ pair follows primary_dark for the same reason. All three come ahead
     * of primary_light because d is below l.
     */
    public static final int primary = 0x7f0601cd;
    public static final int primary_dark = 0x7f0601ce;
    public static final int primary_dark_material_dark = 0x7f0601cf;
    public static final int primary_dark_material_light = 0x7f0601d0;
    public static final int primary_light = 0x7f0601d1;
    public static final int primary_material_dark = 0x7f0601d2;
    public static final int primary_material_light = 0x7f0601d3;
    public static final int primary_text_default_material_dark = 0x7f0601d4;
    public static final int primary_text_default_material_light = 0x7f0601d5;
    public static final int primary_text_disabled_material_dark = 0x7f0601d6;
    public static final int primary_text_disabled_material_light = 0x7f0601d7;
    public static final int ripple_material_dark = 0x7f0601d8;
    public static final int ripple_material_light = 0x7f0601d9;
    public static final int secondary_text_default_material_dark = 0x7f0601da;
    public static final int secondary_text_default_material_light = 0x7f0601db;
    public static final int secondary_text_disabled_material_dark = 0x7f0601dc;
    public static final int secondary_text_disabled_material_light = 0x7f0601dd;
    /**
     * 'sel' sorts before 'set' because l is below t. selected_text_color therefore takes 0x1de and
     * setting_text_color 0x1df, right after the secondary_text_ names end at 0x1dd.
     */
    public static final int selected_text_color = 0x7f0601de;
    public static final int setting_text_color = 0x7f0601df;
    public static final int switch_thumb_disabled_material_dark = 0x7f0601e0;
    public static final int switch_thumb_disabled_material_light = 0x7f0601e1;
    public static final int switch_thumb_material_dark = 0x7f0601e2;
    public static final int switch_thumb_material_light = 0x7f0601e3;
    public static final int switch_thumb_normal_material_dark = 0x7f0601e4;
    public static final int switch_thumb_normal_material_light = 0x7f0601e5;
    public static final int tooltip_background_dark = 0x7f0601e6;
    /**
     * tooltip_background_light closes the run at 0x7f0601e7. Its low bits 0x1e7 are 487, the last
     * position counting from zero, which is how the class comes to declare 488 IDs. Under the same
     * numbering, the next free entry would be 0x7f0601e8.
     */
    public static final int tooltip_background_light = 0x7f0601e7;

    /**
     * The public no-argument constructor does nothing and sets no field, since every member is
     * static. An instance made through it carries no state and gives no access beyond what the
     * class name already provides.
     */
    public R$color() {
    }
}
