package com.cylalia.lib_core.bean.appstore;

/**
 * A watch applet in the app store: its number (type), title, description, icon, the file to
 * install (market entries only) and its install state (0 not installed, 2 installed).
 */
public class AppInfo {

    private int type;

    private String title;

    private String detail;

    private int icon;

    private String file;

    private int installState;

    public AppInfo(int type, String title, String detail, int icon) {
        this.type = type;
        this.title = title;
        this.detail = detail;
        this.icon = icon;
    }

    public AppInfo(int type, String title, String detail, int icon, String file) {
        this(type, title, detail, icon);
        this.file = file;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public int getIcon() {
        return icon;
    }

    public String getFile() {
        return file;
    }

    public int getInstallState() {
        return installState;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }
}
