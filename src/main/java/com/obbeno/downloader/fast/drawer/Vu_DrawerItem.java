package com.obbeno.downloader.fast.drawer;

/**
 * One drawer entry: its title and its icon's drawable resource id.
 */
public class Vu_DrawerItem {
    private String title;
    private int icon;

    public Vu_DrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
