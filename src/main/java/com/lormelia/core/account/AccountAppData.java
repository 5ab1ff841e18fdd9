package com.lormelia.core.account;

import com.lormelia.core.CoreAppData;

/**
 * Application data of the account screens: the same theme as the core.
 */
public class AccountAppData {

    public static int getThemeColor() {
        return CoreAppData.getThemeColor();
    }
}
