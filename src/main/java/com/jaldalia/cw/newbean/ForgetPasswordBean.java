package com.jaldalia.cw.newbean;

/**
 * Reply to a password reset or change: only the code and message of BaseBean.
 */
public class ForgetPasswordBean extends BaseBean {
}
