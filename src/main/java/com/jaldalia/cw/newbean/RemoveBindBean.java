package com.jaldalia.cw.newbean;

/**
 * Reply to unbinding and other setting changes: only the code and message of BaseBean.
 */
public class RemoveBindBean extends BaseBean {
}
