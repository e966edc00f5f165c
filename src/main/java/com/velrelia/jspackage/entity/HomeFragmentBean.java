/*
 * Pairs one home-screen entry's icon, stored as an int, with the name shown for it.
 */
package com.velrelia.jspackage.entity;

public class HomeFragmentBean {

    private int IconRes;//主页Icon
    private String IconName; //主页Icon名字

    public int getIconRes() {
        return IconRes;
    }

    public void setIconRes(int iconRes) {
        IconRes = iconRes;
    }

    public String getIconName() {
        return IconName;
    }

    public void setIconName(String iconName) {
        IconName = iconName;
    }
}
