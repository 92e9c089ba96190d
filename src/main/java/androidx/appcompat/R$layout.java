/*
 * Holds integer layout resource identifiers as public static final constants, so code can refer to
 * a layout by a name such as abc_tooltip instead of a raw number. There are no methods and no
 * mutable state. Each field is a compile-time constant that the Java compiler copies into every
 * class that reads it, so a changed value only reaches callers that are recompiled.
 */
package androidx.appcompat;

/**
 * Final, with only a private constructor, so the class serves purely as a namespace for the
 * constants below.
 */
public final class R$layout {
  /**
   * Values from here through abc_tooltip rise by exactly one per field, from 2131492864 to
   * 2131492891, so each name in this run maps to a distinct id.
   */
  public static final int abc_action_bar_title_item = 2131492864;
  
  public static final int abc_action_bar_up_container = 2131492865;
  
  public static final int abc_action_menu_item_layout = 2131492866;
  
  public static final int abc_action_menu_layout = 2131492867;
  
  public static final int abc_action_mode_bar = 2131492868;
  
  public static final int abc_action_mode_close_item_material = 2131492869;
  
  public static final int abc_activity_chooser_view = 2131492870;
  
  public static final int abc_activity_chooser_view_list_item = 2131492871;
  
  public static final int abc_alert_dialog_button_bar_material = 2131492872;
  
  public static final int abc_alert_dialog_material = 2131492873;
  
  public static final int abc_alert_dialog_title_material = 2131492874;
  
  public static final int abc_cascading_menu_item_layout = 2131492875;
  
  public static final int abc_dialog_title_material = 2131492876;
  
  public static final int abc_expanded_menu_layout = 2131492877;
  
  public static final int abc_list_menu_item_checkbox = 2131492878;
  
  public static final int abc_list_menu_item_icon = 2131492879;
  
  public static final int abc_list_menu_item_layout = 2131492880;
  
  public static final int abc_list_menu_item_radio = 2131492881;
  
  public static final int abc_popup_menu_header_item_layout = 2131492882;
  
  public static final int abc_popup_menu_item_layout = 2131492883;
  
  public static final int abc_screen_content_include = 2131492884;
  
  public static final int abc_screen_simple = 2131492885;
  
  public static final int abc_screen_simple_overlay_action_mode = 2131492886;
  
  public static final int abc_screen_toolbar = 2131492887;
  
  public static final int abc_search_dropdown_item_icons_2line = 2131492888;
  
  public static final int abc_search_view = 2131492889;
  
  public static final int abc_select_dialog_material = 2131492890;
  
  public static final int abc_tooltip = 2131492891;
  
  /**
   * The notification entries sit in a separate, higher run starting at 2131493070, and their steps
   * are uneven (2131493071 is followed by 2131493078); nothing in this class depends on the ids
   * being consecutive.
   */
  public static final int notification_action = 2131493070;
  
  public static final int notification_action_tombstone = 2131493071;
  
  public static final int notification_template_custom_big = 2131493078;
  
  public static final int notification_template_icon_group = 2131493079;
  
  public static final int notification_template_part_chronometer = 2131493083;
  
  public static final int notification_template_part_time = 2131493084;
  
  public static final int select_dialog_item_material = 2131493093;
  
  public static final int select_dialog_multichoice_material = 2131493094;
  
  public static final int select_dialog_singlechoice_material = 2131493095;
  
  public static final int support_simple_spinner_dropdown_item = 2131493097;
  
  /**
   * Private, so no instance can be created from outside; every member is static.
   */
  private R$layout() {}
}
