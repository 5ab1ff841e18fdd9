/*
 * Declares an empty utility class with no fields or methods.
 */
package com.lormelia.xcalendar.utils;

public class PageUtils {

}
