/*
 * Holds fourteen public static int fields, each tying a name to an integer id; since none is
 * final, they cannot serve as switch labels, and any reassignment is seen by every reader.
 */
package app.res;

public abstract class StyleRes {
    public static int AppTheme = 2131951630;

    public static int Pop_Anim_Down = 2131951968;

    public static int PopWindowAnimStyle = 2131951967;

    public static int AppTheme_NoBar = 2131951633;

    public static int AlertDialogStyle = 2131951620;

    public static int LoadingDialogStyle = 2131951923;

    public static int EditTextTheme = 2131951920;

    public static int onePixelActivity = 2131952785;

    public static int WxEntryTheme = 2131952770;

    public static int Dialog_Anim = 2131952786;

    public static int custom_dialog2 = 2131952787;

    public static int custom_dialog3 = 2131952788;

    public static int darkTheme = 2131952789;

    public static int picker_view_slide_anim = 2131952790;
}
