/*
 * Keeps one TCP connection to a server alive from an Android service and exchanges length-prefixed
 * binary frames over it. onCreate starts two background threads that run until stopTcpServer sets
 * the stop flag. The receive thread reconnects whenever the socket is not open, and otherwise
 * reads and dispatches one frame at a time. The heartbeat thread sends a client heartbeat every
 * ten seconds and resends the session ID until the server accepts it. Every outgoing frame goes
 * through the synchronized SendData, so the threads and bound clients cannot interleave frames.
 * Traffic counters, connection state, ping and a text log live in static fields and are reported
 * through broadcasts.
 */
package com.jaldalia.chexing.tcpserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.jaldalia.chexing.util.LogUtil;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.Utils;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * SendMessage:
 * 500表示连接成功
 * 250表示统计信息
 * -500,链接中
 */
public class TcpService extends Service implements ErrorToLinkAgain {
    /**
     * Command codes for the cmd field: the client sends 256 (0x0100) as its heartbeat and the
     * server replies with the same code; 512 (0x0200) is a server heartbeat, which the receive
     * thread echoes back.
     */
    public static final int Heart_CmdCode_client = 256;
    public static final int Heart_CmdCode_service = 512;
    /**
     * SendData writes 55 as the fifth byte of every outgoing frame.
     */
    public static final int Heart_YZMCode = 55;
    public static final int Heart_YZM_vCode = 2;
    public static Context context;
    public static Socket socket;
    /**
     * Set to 1 by connect only after the socket has connected; reported in each statistics
     * broadcast.
     */
    public static int tcp_status = 0;//0正在连接
    /**
     * Byte totals include the 8 header bytes of every frame; sum_link counts every call to
     * connect, including the first.
     */
    public static long sum_rbyte = 0, sum_sbyte = 0;//接受字节,发送字节
    public static long sum_rpackage = 0, sum_spackage = 0; //接受包,发送包
    public static long sum_link = 0;//重连次数
    public static final String TcpServiceFilter = "com.jaldalia.chexing.tcp";
    /**
     * Milliseconds between the last heartbeat sent by the heartbeat thread and the 0x0100 reply
     * read by the receive thread.
     */
    public static long ping = 0;
    /**
     * Log of every frame sent and received as "direction: time,cmd,body"; both threads add to it,
     * so each access holds the list's own lock.
     */
    public static ArrayList<String> rlist = new ArrayList<String>();
    public MyTcpBinder mbinder;
    /**
     * The host comes from the system property tcp.host when set, otherwise the default shown;
     * onCreate builds remoteAddr from it and Port once.
     */
    private String IP = System.getProperty("tcp.host", "203.0.113.10");
    private int Port = 30000;
    private InetSocketAddress remoteAddr;
    /**
     * Timeouts are in milliseconds; readTimeOut makes a blocking read throw after 60 s without
     * data, which the receive thread handles by closing the socket and reconnecting, and the 10 s
     * heartbeat normally keeps data flowing within that window.
     */
    private int LinkTimeOut = 1000 * 60;//连接超时时间
    private int LinkAgainTime = 1000 * 5;
    private int sendHeartTime = 10 * 1000;//心跳包定时发送
    private int readTimeOut = 1000 * 60;
    /**
     * Frame ID for the next outgoing frame; SendData wraps it so IDs run from 0 to 65534 and fit
     * the 2-byte field.
     */
    public int send_autoid = 0;
    /**
     * Once true, both background loops end after their current pass and connect closes a socket it
     * has just connected; nothing shown sets it back to false.
     */
    private boolean stopService = false;
    private String TAG = "TcpService";
    /**
     * Cleared on every connect and by the binder's sendSessionID, set only when a 0x0302 frame
     * arrives; while false the heartbeat thread resends the session ID every cycle.
     */
    private boolean isPassSessionIDCheck = false;//sessionid验证是否通过
    /**
     * sTime is stamped after each heartbeat is sent and rTime when a 0x0100 reply arrives; their
     * difference becomes ping.
     */
    private Long sTime = (long) 0, rTime = (long) 0;
    Gson gson = new Gson();
    /**
     * The socket created here is never connected, so the receive thread's first pass finds it
     * unconnected and calls connect; context is set before the threads start because connect and
     * sendTongji broadcast through it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("lmj", "tcpservice-onCreate");
        this.mbinder = new MyTcpBinder();
        this.socket = new Socket();
        this.context = this;
        this.remoteAddr = new InetSocketAddress(IP, Port);
        this.receiveThread();
        UpdatePingThread();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("lmj", "tcpservice-onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.i("lmj", "tcpservice-onBind");
        return this.mbinder;

    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.Log("aaa", "解除成功");
        Log.i("lmj", "tcpservice-onUnbind");
        return super.onUnbind(intent);

    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

    }

    @Override
    public void onDestroy() {
        // Stopping first sets the stop flag and closes the socket, so both loops end instead of
        // reconnecting.
        stopTcpServer();
        super.onDestroy();
        Log.i("lmj", "tcpservice-onDestroy");
    }

    /**
     * Replaces the socket with a newly connected one and returns true, or returns false on any
     * IOException or when the service was stopped while connecting; statistics are broadcast
     * before the attempt and again after success.
     */
    public boolean connect() {
        boolean status = false;
        sendTongji();
        // Reset so the heartbeat thread keeps sending the session ID on the new connection until
        // the server confirms it with 0x0302.
        this.isPassSessionIDCheck = false;

        tcp_status = 0;
        sum_link++;
        if (socket != null) {
            Log.i("aaa", "锁住--连接状态isConnected。。。" + socket.isConnected());
            Log.i("aaa", "锁住--连接状态isInputShutdown。。。" + socket.isInputShutdown());
            Log.i("aaa", "锁住--连接状态isOutputShutdown。。。" + socket.isOutputShutdown());

            // isConnected stays true after close, so this may close an already closed socket,
            // which has no effect.
            if (socket.isConnected()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return status;
                }
            }
            try {
                Log.i("aaa", "开始连接。。。");
                // The same intent, with action "msg", is sent twice: first as type -500 while
                // connecting, then with its extras overwritten to type 500 after success.
                Intent SendMessageIntent = new Intent();
                Log.i("aaa", "开始连接1。。。");
                SendMessageIntent.setAction("msg");
                SendMessageIntent.putExtra("type", "-500");
                SendMessageIntent.putExtra("msg", "正在连接。。。");
                context.sendBroadcast(SendMessageIntent);
                Log.i("aaa", "开始连接2。。。");
                Log.i("aaa", "开始连接3。。。");
                socket = new Socket();
                socket.setSoTimeout(readTimeOut);
                Log.i("aaa", "开始连接4。。。");
                // Blocks the receive thread for up to LinkTimeOut.
                socket.connect(remoteAddr, LinkTimeOut);
                // If stopTcpServer ran during the blocking connect, the new socket is closed so no
                // live connection outlasts the stop.
                if (stopService) {
                    socket.close();
                    return status;
                }
                // The session ID is the first frame on each new connection; the server's
                // acceptance arrives later as 0x0302 through the receive thread.
                ServiceSendSessionID();


                Log.i("aaa", "开始连接5。。。");
                SendMessageIntent.putExtra("type", "500");
                SendMessageIntent.putExtra("msg", "连接成功。。。");
                tcp_status = 1;
                context.sendBroadcast(SendMessageIntent);
                Log.i("aaa", "开始连接6。。。");
                Log.i("aaa", "连接成功");
                sendTongji();
                status = true;
            } catch (IOException e) {
                Log.i("aaa", "断开连接");
                e.printStackTrace();
            }
        }

        return status;

    }

    /**
     * Sets the stop flag before closing, so the receive thread exits its loop when its read fails
     * rather than reconnecting; if anything throws, the socket reference is cleared.
     */
    public void stopTcpServer() {
        this.stopService = true;
        try {
            Log.i("aaa", "关闭连接");
            if (socket.isConnected() && !socket.isClosed()) {
                socket.shutdownInput();
                socket.shutdownOutput();
            }
            socket.close();
            Log.i("aaa", "连接状态:" + socket.isClosed());
        } catch (Exception e) {
            socket = null;
            e.printStackTrace();
        }
    }

    /**
     * Sends command 0x0300 with the UTF-8 bytes of MyApp.IMEI_MD5 as body; SendData's result is
     * ignored, so a send while disconnected fails silently.
     */
    public void ServiceSendSessionID() {
        try {
            String s = MyApp.IMEI_MD5;
            SendData(0x0300, s);//768

            String ss = "发送sessionid:" + s;
            Log.i("aaa", ss);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Low 16 bits of n, little-endian: 768 (0x0300) gives {0x00, 0x03}; higher bits are dropped.
     */
    public byte[] int2bytes(int n) {
        byte[] bb = new byte[2];
        bb[0] = (byte) n;
        bb[1] = (byte) (n >> 8);
        return bb;
    }

    /**
     * Only the low 8 bits of n: 55 gives the single byte 0x37.
     */
    public byte[] int2bytes1(int n) {
        byte[] bb = new byte[1];
        bb[0] = (byte) n;
        return bb;
    }

    /**
     * While disconnected, SendData returns false without writing, yet sTime is still updated;
     * exceptions, including an interrupted sleep, are swallowed and the loop continues.
     */
    private void UpdatePingThread() {
        new Thread() {
            @Override
            public void run() {
                while (!stopService) {
                    try {
                        sleep(1);
                        Log.i("aaa", "发送心跳包线程--isPassSessionIDCheck-" + isPassSessionIDCheck);
                        SendData(Heart_CmdCode_client, null);//256
                        sTime = System.currentTimeMillis();
                        if (!isPassSessionIDCheck)
                            ServiceSendSessionID();
                        sleep(sendHeartTime);//心跳10秒
                    } catch (Exception e) {
                    }
                }
            }

        }.start();
    }

    public void sendTongji() {
        Intent SendMessageIntent = new Intent();
        Log.i("aaa", "发送统计");
        SendMessageIntent.setAction("com.jaldalia.chexing.tcpserver");
        SendMessageIntent.putExtra("type", "250");
        SendMessageIntent.putExtra("status", tcp_status);
        SendMessageIntent.putExtra("ping", ping);
        context.sendBroadcast(SendMessageIntent);

    }

    /**
     * Each pass either reads exactly one frame or attempts a reconnect; any error is caught, the
     * socket is closed, and the next pass reconnects because isClosed is then true.
     */
    public void receiveThread() {
        new Thread() {
            @Override
            public void run() {
                byte[] b2 = new byte[2];//长度
                byte[] b_cmd = new byte[2];//命令
                byte[] b_id = new byte[2];//ID
                while (!stopService) {
                    try {
                        sleep(1000);
                        // isConnected stays true after close, so isClosed is what sends a closed
                        // socket to the reconnect branch.
                        if (socket.isConnected() && !socket.isClosed()) {
                            Log.i("aaa", "接受线程isClosed" + socket.isClosed());
                            Log.i("aaa", "接受线程isConnected" + socket.isConnected());
                            Log.i("aaa", "接受线程isInputShutdown" + socket.isInputShutdown());
                            Log.i("aaa", "接受线程isOutputShutdown" + socket.isOutputShutdown());
                            // Header layout, 8 bytes: length (2, little-endian), cmd (2), two
                            // single check bytes, frame ID (2); readFully blocks until all bytes
                            // arrive and throws at end of stream or after readTimeOut.
                            DataInputStream is = new DataInputStream(socket.getInputStream());
                            Log.i("aaa", "正在接受消息。。。");
                            is.readFully(b2);
                            is.readFully(b_cmd);
                            byte yzm = (byte) is.read();
                            byte yzm_v = (byte) is.read();
                            is.readFully(b_id);

                            // Example: a header starting 0x0D 0x00 0x00 0x10 gives length 13 and
                            // cmd 0x1000 (4096), so 5 body bytes follow.
                            int length = bytes2int(b2);
                            int cmd = bytes2int(b_cmd);
                            int id = bytes2int(b_id);
                            String msg = "";
                            // length counts the 8 header bytes, so the body is length - 8. The
                            // whole body is read before it is decoded.
                            if (length > 8) {
                                byte[] b_msg = new byte[length - 8];
                                is.readFully(b_msg);
                                int rlength = b_msg.length;
                                // The body is decoded with the platform default charset, while
                                // SendData encodes UTF-8.
                                msg = new String(b_msg, 0, rlength);
                            }
                            sum_rbyte += length;
                            Log.i("aaa", "length" + length + "cmd" + cmd + "id" + id + "yzm" + yzm);

                            synchronized (rlist) {
                                rlist.add("接受：" + Utils.getCurrentTimeOnSeconds() + "," + cmd + "," + msg);
                            }

                            // A server heartbeat is answered with an empty frame carrying the same
                            // command.
                            if (cmd == 0x0200) {//512
                                sum_rpackage++;
                                SendData(cmd, null);
                                Log.i("aaa", "收到200服务器心跳包");
                            } else if (cmd == 0x0100) {//心跳
                                rTime = System.currentTimeMillis();
                                ping = rTime - sTime;
                                Log.i("aaa", "收到100服务器心跳包" + ping);
                                sum_rpackage++;
                            } else if (cmd == 0x1000) {


                                Log.i("aaa", "tcp收到消息：" + msg);
                                sum_rpackage++;

                                // Text before the first '#' is returned as a 0x1000 receipt, e.g.
                                // body "42#hello" is acknowledged with "42"; the app is then asked
                                // to fetch new messages either way.
                                if (msg.contains("#")) {
                                    String[] ss = msg.split("#");
                                    //前面是id
                                    Log.i("lmj", "tcp收到消息" + ", " + "消息回执:" + ss[0]);
                                    SendData(0x1000, ss[0]);
                                }

                                MyApp.getInstance().requestMsg("", "new", 0, "");
                            } else if (cmd == 0x0301) {//被挤下线
                                sum_rpackage++;

                                Log.i("lmj", "被替下线：" + msg);
                                // The app handles re-login; the connection itself is left open
                                // here.
                                MyApp.loginAgin();
                            } else if (cmd == 0x0302) {//身份已经受理成功
                                sum_rpackage++;

                                Log.i("aaa", "身份已经受理成功：" + msg);
                                // Stops the heartbeat thread resending the session ID until the
                                // next connect.
                                isPassSessionIDCheck = true;
                            }
                            // Other command codes are only counted in sum_rbyte and logged;
                            // statistics are broadcast after every frame.
                            sendTongji();
                            sleep(1);

                        } else {
                            Log.i("aaa", "接受线程重新连接。。。");
                            connect();
                            // A failed connect leaves a fresh unconnected socket, so this waits 8
                            // s more before retrying, on top of the 1 s at the top of the loop.
                            if (!socket.isConnected()) {
                                sleep(8000);
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("aaa", "receiveThread/接收：" + e.getMessage());
                        // Closing here makes the next pass take the reconnect branch, unless the
                        // stop flag ends the loop first.
                        try {
                            if (socket != null && socket.isConnected())
                                socket.close();
                        } catch (IOException e1) {
                            Log.i("aaa", "receiveThread/close：" + e1.getMessage());
                        }
                    }
                }
            }
        }.start();
    }

    // 两字节小端序转int
    public int bytes2int(byte[] b) {
        // Example: {0x00, 0x03} gives 0x00 | 0x0300 = 768; the masks keep the result in 0 to 65535
        // even when a byte is negative.
        int num = b[0] & 0xff;
        return num | b[1] << 8 & 0xff00;
    }

    //发送消息
    public synchronized boolean SendData(int cmd, String msg) {
        // Synchronized on the service, so threads and binder callers write whole frames one at a
        // time and share send_autoid. Returns true only after flushing; returns false when the
        // socket is null or never connected, and on any IOException such as writing to a closed
        // socket.
        boolean status = false;
        try {

            Log.i("lmj", "包发送cmd" + cmd + ",msg" + msg);
            if (socket != null && socket.isConnected()) {
                int b_lenght = 8;
                byte[] bb = null;
                int vCode = 0;
                if (msg != null) {
                    bb = msg.getBytes("utf-8");
                    b_lenght += bb.length;
                }

                // Counters are updated before writing, so a frame whose write then fails is still
                // counted.
                sum_spackage++;
                if (msg != null)
                    sum_sbyte += (bb.length + 8);
                else
                    sum_sbyte += 8;
                OutputStream ops = socket.getOutputStream();
                ops.write(int2bytes(b_lenght));//长度

                ops.write(int2bytes(cmd));//消息类型


                ops.write(int2bytes1(Heart_YZMCode));
                ops.write(int2bytes1(vCode));

                // Example: at 65535 the counter resets, the frame uses ID 0 and the counter
                // becomes 1.
                if (send_autoid >= 65535) send_autoid = 0;
                ops.write(int2bytes(send_autoid++));//ID


                if (bb != null && bb.length > 0) {
                    ops.write(bb);//发送
                }

                ops.flush();
                Log.i("aaa", "包发送成功");
                synchronized (rlist) {
                    rlist.add("发送：" + Utils.getCurrentTimeOnSeconds() + "," + cmd + "," + msg);
                }
                sendTongji();
                status = true;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return status;
    }

    //异常退出，重新连接
    @Override
    public void linkAgain() {
        // Only closes the socket; the receive thread then sees isClosed, or its blocked read
        // fails, and reconnects on its next pass.
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returned to bound clients by onBind; each method runs on the caller's thread and sends
     * through the same synchronized SendData.
     */
    public class MyTcpBinder extends Binder {
        public boolean ServiceSendMsg(int cmd, String msg) {

            return SendData(cmd, msg);
        }

        public void sendSessionID() {
            // Clearing the flag first keeps the heartbeat thread resending the ID until the server
            // confirms it again.
            isPassSessionIDCheck = false;
            ServiceSendSessionID();
        }


        public void newLink() {
            linkAgain();
        }

        public void stopTcpService() {
            stopTcpServer();
        }

    }

}
