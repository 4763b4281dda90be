package com.jaldalia.cw.newbean;

/**
 * Reply to a request for an SMS verification code: only the code and message of BaseBean.
 */
public class YZMLoginBean extends BaseBean {
}
