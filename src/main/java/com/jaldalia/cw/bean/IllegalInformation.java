package com.jaldalia.cw.bean;

/**
 * Kept by MyApp; holds no data.
 */
public class IllegalInformation {
}
