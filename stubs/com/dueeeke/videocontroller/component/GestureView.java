// Stand-in for DKPlayer 3.2 com.dueeeke.videocontroller.component.GestureView: the xyz.doikki 3.3.7 component.
package com.dueeeke.videocontroller.component;

import android.content.Context;

public class GestureView extends xyz.doikki.videocontroller.component.GestureView {

    public GestureView(Context context) {
        super(context);
    }
}
