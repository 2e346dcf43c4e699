/*
 * Lists startup stages in two parallel groups, barriers and triggers, each holding a private order
 * number. Matching barrier and trigger constants share the same order, so BARRIER_SET_THEME and
 * TRIGGER_SET_THEME are both 2. Orders skip values, and TRIGGER_LICENSE_SHOW (20) and
 * TRIGGER_LAUNCH_COMPLETE (999) have no barrier partner.
 */
package video.player;

public enum StartupStage {
  BARRIER_PRELOAD_INDEX_PAGE_DATA(1),
  BARRIER_SET_THEME(2),
  BARRIER_INIT_NAVI_1(3),
  BARRIER_INIT_NAVI_2(4),
  BARRIER_INIT_NAVI_3(5),
  BARRIER_INIT_NAVI_4(6),
  BARRIER_INIT_NAVI_5(7),
  BARRIER_INIT_NAVI_6(8),
  BARRIER_INIT_NAVI_7(9),
  BARRIER_CHECK_RECALL_USER(10),
  BARRIER_HANDLE_TOP_MENU_DATA(13),
  BARRIER_BIND_QY_HOME_DATA(14),
  BARRIER_INIT_HUGE_SCREEN_AD(15),
  BARRIER_REQUEST_QY_HOME_DATA_FIRST_TIME(21),
  TRIGGER_PRELOAD_INDEX_PAGE_DATA(1),
  TRIGGER_SET_THEME(2),
  TRIGGER_INIT_NAVI_1(3),
  TRIGGER_INIT_NAVI_2(4),
  TRIGGER_INIT_NAVI_3(5),
  TRIGGER_INIT_NAVI_4(6),
  TRIGGER_INIT_NAVI_5(7),
  TRIGGER_INIT_NAVI_6(8),
  TRIGGER_INIT_NAVI_7(9),
  TRIGGER_CHECK_RECALL_USER(10),
  TRIGGER_HANDLE_TOP_MENU_DATA(13),
  TRIGGER_BIND_QY_HOME_DATA(14),
  TRIGGER_INIT_HUGE_SCREEN_AD(15),
  TRIGGER_LICENSE_SHOW(20),
  TRIGGER_REQUEST_QY_HOME_DATA_FIRST_TIME(21),
  TRIGGER_LAUNCH_COMPLETE(999);
  /**
   * Public and non-final, so any caller can replace the array that the static block fills.
   */
  public static StartupStage[] barrierNaviInit;
  private final int order;

  private StartupStage(int order) {
    this.order = order;
  }

  static {
    // Holds the seven navigation barriers in order 3 to 9, built once when the enum class
    // initializes.
    barrierNaviInit = new StartupStage[]{BARRIER_INIT_NAVI_1, BARRIER_INIT_NAVI_2, BARRIER_INIT_NAVI_3, BARRIER_INIT_NAVI_4, BARRIER_INIT_NAVI_5, BARRIER_INIT_NAVI_6, BARRIER_INIT_NAVI_7};
  }
}
