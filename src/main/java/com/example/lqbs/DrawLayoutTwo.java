/*
 * A DrawerLayout with no added behavior; its constructors pass context, XML attributes and style
 * straight to DrawerLayout, so it can be built in code or inflated from a layout.
 */
package com.example.lqbs;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * 主页侧滑菜单
 */
public class DrawLayoutTwo extends DrawerLayout {

    public DrawLayoutTwo(Context context) {
        super(context);
    }

    public DrawLayoutTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawLayoutTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
