// Stand-in for DKPlayer 3.2 com.dueeeke.videocontroller.component.CompleteView: the xyz.doikki 3.3.7 component.
package com.dueeeke.videocontroller.component;

import android.content.Context;

public class CompleteView extends xyz.doikki.videocontroller.component.CompleteView {

    public CompleteView(Context context) {
        super(context);
    }
}
