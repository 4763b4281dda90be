package com.jaldalia.cw.newbean;

/**
 * Declared by the profile screen, which keeps no data in it.
 */
public class GetPersonDetaiIndexlInfo {
}
