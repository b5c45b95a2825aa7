package com.meldaren.sdkall;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    /** Icon for the application. */
    public static final int ic_launcher = 0x7f060000;
  }

  public static final class string {
    private string() {}

    /** The default application name. */
    public static final int app_name = 0x7f0a0000;
  }

  public static final class style {
    private style() {}

    /** Base application theme. */
    public static final int AppBaseTheme = 0x7f0b0000;
    /** Application theme. */
    public static final int AppTheme = 0x7f0b0001;
  }
}
