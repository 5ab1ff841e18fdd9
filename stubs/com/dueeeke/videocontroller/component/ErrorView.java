// Stand-in for DKPlayer 3.2 com.dueeeke.videocontroller.component.ErrorView: the xyz.doikki 3.3.7 component.
package com.dueeeke.videocontroller.component;

import android.content.Context;

public class ErrorView extends xyz.doikki.videocontroller.component.ErrorView {

    public ErrorView(Context context) {
        super(context);
    }
}
