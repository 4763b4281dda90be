package com.jaldalia.chexing.bean;

/**
 * Placeholder made by the receive thread; it holds nothing.
 */
public class TestMsgBean {
}
