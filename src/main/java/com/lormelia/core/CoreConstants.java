package com.lormelia.core;

import com.dravovo.mdroid.MBaseConstants;

/**
 * Constants of the core modules; the app's Constants extends it.
 */
public class CoreConstants extends MBaseConstants {
}
