// Stand-in for DKPlayer 3.2 com.dueeeke.videocontroller.component.PrepareView: the xyz.doikki 3.3.7 component.
package com.dueeeke.videocontroller.component;

import android.content.Context;

public class PrepareView extends xyz.doikki.videocontroller.component.PrepareView {

    public PrepareView(Context context) {
        super(context);
    }
}
