/*
 * Reads frames from a given input stream on its own thread until stopped, using an 8-byte
 * little-endian header read as length, cmd, id, then a 2-byte value, followed by length minus 8
 * payload bytes. Only command 0x200 gets a reply, echoed through tcp.SendData with no payload;
 * other commands are only logged. The first exception ends the loop, broadcasts type -500 on the
 * "msg" action, waits one second and calls erlink.linkAgain() so the owner can reconnect.
 */
package com.jaldalia.chexing.tcpserver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jaldalia.chexing.bean.TestMsgBean;

import java.io.DataInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThreadForReceiveInfo extends Thread {

    private DataInputStream is;
    private TcpService tcp;
    private Context context;
    private ErrorToLinkAgain erlink;

    /**
     * Checked only at the top of each pass, so a thread blocked in readFully stops once that read
     * returns or throws.
     */
    private boolean STOP = false;

    public ThreadForReceiveInfo(InputStream is, Context context, TcpService psc, ErrorToLinkAgain erlink) {
        super();
        this.is = new DataInputStream(is);
        this.context = context;
        this.erlink = erlink;
        this.tcp = psc;
    }

    public boolean isStop() {
        return STOP;
    }

    @Override
    public void run() {
        super.run();
        byte[] b2 = new byte[2];
        byte[] b_cmd = new byte[2];
        byte[] b_id = new byte[2];
        byte[] b_yzm = new byte[2];

        Intent intent = new Intent();
        TestMsgBean tb = new TestMsgBean();
        Bundle bundle = new Bundle();
        intent.setAction("msg");
        while (!STOP) {
            try {
                Log.i("aaa", "正在接受消息。。。");
                is.readFully(b2);
                is.readFully(b_cmd);
                is.readFully(b_id);
                is.readFully(b_yzm);
                int length = bytes2int(b2);
                int cmd = bytes2int(b_cmd);
                int yzm = bytes2int(b_yzm);
                int id = bytes2int(b_id);
                String msg = "";
                // A length of 11 reads 3 payload bytes; a length of 8 or less leaves msg empty.
                if (length > 8) {
                    byte[] b_msg = new byte[length - 8];

                    is.readFully(b_msg);
                    int rlength = b_msg.length;
                    msg = new String(b_msg, 0, rlength);
                }
                Log.i("aaa", "length" + length + "cmd" + cmd + "id" + id + "yzm" + yzm);
                if (cmd == 0x200) { // 服务器心跳包
                    Log.i("aaa", "收到200服务器心跳包");
                    tcp.SendData(cmd, null);
                } else if (cmd == 0x100) // 客户端心跳包
                {
                    Log.i("aaa", "收到100 客户端 心跳包");
                }
                else if (cmd == 0x1000) { // TCP下发消息
                    Log.i("aaa", "收到消息：" + msg);
                } else if (cmd == 0x301) { // 被替下线

                    Log.i("aaa", "被替下线：" + msg);
                } else if (cmd == 0x302) { // 身份受理

                    Log.i("aaa", "身份已经受理成功：" + msg);
                }
            } catch (Exception e) {

                // Setting STOP first ends the loop after this pass; the finally block calls
                // linkAgain even if the sleep is interrupted.
                STOP = true;
                intent.putExtra("type", "-500");
                intent.putExtra("msg", "断开连接");
                context.sendBroadcast(intent);

                try {
                    sleep(1000);

                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } finally {
                    Log.i("aaa", "ThreadForReceiveInfo断开连接");
                    stopReceiveInfo();
                    erlink.linkAgain();
                    e.printStackTrace();
                }

            }

        }
    }


    /**
     * "hh" is a 12-hour clock, and the pattern has no AM/PM marker.
     */
    public String getDate() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
        String date = sDateFormat.format(new java.util.Date());
        return date;
    }

    public void stopReceiveInfo() {
        STOP = true;
    }

    /**
     * {0x0B, 0x00} gives 11; the masks keep results in 0..65535.
     */
    public int bytes2int(byte[] bytes) {// byte[]转 int
        int num = bytes[0] & 0xff;
        num |= (bytes[1] << 8) & 0xff00; // | 表示按位或
        return num;
    }
}
