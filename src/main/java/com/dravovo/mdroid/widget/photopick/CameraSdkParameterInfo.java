package com.dravovo.mdroid.widget.photopick;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of a photo pick, passed in a Bundle under "extra_camerasdk_parameter".
 */
public class CameraSdkParameterInfo implements Serializable {

    private ArrayList<String> image_list = new ArrayList<>();

    public ArrayList<String> getImage_list() {
        return image_list;
    }
}
