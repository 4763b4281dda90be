package com.jaldalia.cw.modle;

import java.util.HashMap;

/**
 * The map each XML reader fills for one record.
 */
public class MyMap<K, V> extends HashMap<K, V> {
}
