/*
 * A Thread subclass holding an output stream and a context; its run only calls the superclass run,
 * and stopSend only sets the STOP flag.
 */
package com.jaldalia.chexing.tcpserver;

import android.content.Context;

import java.io.OutputStream;

public class ThreadForSendInfo extends Thread {
    private OutputStream ops;
    private Context context;


    private boolean STOP = false;

    public ThreadForSendInfo(OutputStream ops, Context context, ErrorToLinkAgain erlink) {
        super();
        this.ops = ops;
        this.context = context;

    }

    @Override
    public void run() {
        super.run();

    }

    public void stopSend() {
        STOP = true;
    }


}
