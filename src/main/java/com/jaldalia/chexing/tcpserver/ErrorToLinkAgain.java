/*
 * Callback a connection owner invokes to have the link set up again.
 */
package com.jaldalia.chexing.tcpserver;

/**
 * 连接异常时重新连接
 */
public interface ErrorToLinkAgain {
	void linkAgain();
}
