/*
 * Holds the integer identifiers of notification background and icon drawables as compile-time int
 * constants, numbered consecutively from 2131231317 to 2131231328 in declaration order.
 */
package androidx.fragment;

public final class R$drawable {
  public static final int notification_action_background = 2131231317;
  
  public static final int notification_bg = 2131231318;
  
  public static final int notification_bg_low = 2131231319;
  
  public static final int notification_bg_low_normal = 2131231320;
  
  public static final int notification_bg_low_pressed = 2131231321;
  
  public static final int notification_bg_normal = 2131231322;
  
  public static final int notification_bg_normal_pressed = 2131231323;
  
  public static final int notification_icon_background = 2131231324;
  
  public static final int notification_template_icon_bg = 2131231325;
  
  public static final int notification_template_icon_low_bg = 2131231326;
  
  public static final int notification_tile_bg = 2131231327;
  
  public static final int notify_panel_notification_icon_bg = 2131231328;
  
  /**
   * The private constructor blocks instantiation, leaving the class as a static constant holder.
   */
  private R$drawable() {}
}
