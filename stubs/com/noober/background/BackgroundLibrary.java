// Stand-in for BackgroundLibrary (com.noober.background): the real one hooks the inflater to read
// its bl_* XML background attributes; no layout here uses them, so the inflater is returned as is.
package com.noober.background;

import android.content.Context;
import android.view.LayoutInflater;

public class BackgroundLibrary {

    public static LayoutInflater inject(Context context) {
        return LayoutInflater.from(context);
    }
}
