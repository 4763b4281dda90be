package com.jaldalia.cw.newbean;

/**
 * Reply to a registration: only the code and message of BaseBean.
 */
public class RegisterBean extends BaseBean {
}
