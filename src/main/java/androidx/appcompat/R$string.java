/*
 * Maps string resource names to the integer identifiers used to look up text, such as menu
 * shortcut labels, search view descriptions and font family names. Every member is a public static
 * final int with a literal value, so the Java compiler inlines it into callers. Renumbering a
 * value here without recompiling those callers leaves them using the old number.
 */
package androidx.appcompat;

public final class R$string {
  /**
   * The abc_ entries run consecutively from 2131689503 to 2131689541, one per field in declaration
   * order.
   */
  public static final int abc_action_bar_home_description = 2131689503;
  
  public static final int abc_action_bar_up_description = 2131689504;
  
  public static final int abc_action_menu_overflow_description = 2131689505;
  
  public static final int abc_action_mode_done = 2131689506;
  
  public static final int abc_activity_chooser_view_see_all = 2131689507;
  
  public static final int abc_activitychooserview_choose_application = 2131689508;
  
  public static final int abc_capital_off = 2131689509;
  
  public static final int abc_capital_on = 2131689510;
  
  /**
   * The twelve font family constants, from body_1 through title, take the consecutive ids
   * 2131689511 to 2131689522.
   */
  public static final int abc_font_family_body_1_material = 2131689511;
  
  public static final int abc_font_family_body_2_material = 2131689512;
  
  public static final int abc_font_family_button_material = 2131689513;
  
  public static final int abc_font_family_caption_material = 2131689514;
  
  public static final int abc_font_family_display_1_material = 2131689515;
  
  public static final int abc_font_family_display_2_material = 2131689516;
  
  public static final int abc_font_family_display_3_material = 2131689517;
  
  public static final int abc_font_family_display_4_material = 2131689518;
  
  public static final int abc_font_family_headline_material = 2131689519;
  
  public static final int abc_font_family_menu_material = 2131689520;
  
  public static final int abc_font_family_subhead_material = 2131689521;
  
  public static final int abc_font_family_title_material = 2131689522;
  
  /**
   * Each modifier or key name gets its own id, from 2131689523 for alt to 2131689531 for sym, and
   * abc_prepend_shortcut_label follows them directly at 2131689532.
   */
  public static final int abc_menu_alt_shortcut_label = 2131689523;
  
  public static final int abc_menu_ctrl_shortcut_label = 2131689524;
  
  public static final int abc_menu_delete_shortcut_label = 2131689525;
  
  public static final int abc_menu_enter_shortcut_label = 2131689526;
  
  public static final int abc_menu_function_shortcut_label = 2131689527;
  
  public static final int abc_menu_meta_shortcut_label = 2131689528;
  
  public static final int abc_menu_shift_shortcut_label = 2131689529;
  
  public static final int abc_menu_space_shortcut_label = 2131689530;
  
  public static final int abc_menu_sym_shortcut_label = 2131689531;
  
  public static final int abc_prepend_shortcut_label = 2131689532;
  
  public static final int abc_search_hint = 2131689533;
  
  public static final int abc_searchview_description_clear = 2131689534;
  
  public static final int abc_searchview_description_query = 2131689535;
  
  public static final int abc_searchview_description_search = 2131689536;
  
  public static final int abc_searchview_description_submit = 2131689537;
  
  public static final int abc_searchview_description_voice = 2131689538;
  
  public static final int abc_shareactionprovider_share_with = 2131689539;
  
  public static final int abc_shareactionprovider_share_with_application = 2131689540;
  
  public static final int abc_toolbar_collapse_description = 2131689541;
  
  /**
   * search_menu_title and status_bar_notification_info_overflow lie outside the abc_ run, at
   * 2131690269 and 2131690275.
   */
  public static final int search_menu_title = 2131690269;
  
  public static final int status_bar_notification_info_overflow = 2131690275;
  
  /**
   * Private constructor: the class only groups constants and cannot be instantiated from outside.
   */
  private R$string() {}
}
