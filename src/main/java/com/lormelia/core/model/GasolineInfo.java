package com.lormelia.core.model;

/**
 * Oil price of a province (card type 10). No loader fills it.
 */
public class GasolineInfo {
}
