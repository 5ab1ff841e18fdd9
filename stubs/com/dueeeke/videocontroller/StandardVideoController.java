// Stand-in for DKPlayer 3.2 com.dueeeke.videocontroller.StandardVideoController: the xyz.doikki 3.3.7 controller.
package com.dueeeke.videocontroller;

import android.content.Context;

public class StandardVideoController extends xyz.doikki.videocontroller.StandardVideoController {

    public StandardVideoController(Context context) {
        super(context);
    }
}
