// Stand-in for DKPlayer 3.2 com.dueeeke.videocontroller.component.TitleView: the xyz.doikki 3.3.7 component.
package com.dueeeke.videocontroller.component;

import android.content.Context;

public class TitleView extends xyz.doikki.videocontroller.component.TitleView {

    public TitleView(Context context) {
        super(context);
    }
}
