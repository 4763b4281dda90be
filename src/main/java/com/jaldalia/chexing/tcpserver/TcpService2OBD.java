/*
 * Runs as an Android service that keeps one TCP connection to a fixed host and port, framing each
 * message with an 8-byte little-endian header. onCreate starts two background threads. The receive
 * thread's passes each wait one second, then either reconnect through connect() or read and
 * dispatch one frame. The heartbeat thread sends a 0x100 frame every 10 seconds and resends the
 * IMEI session frame (0x300) until a 0x302 reply sets isPassSessionIDCheck. All writes go through
 * the synchronized SendData, and the threads share the static socket, the stopService flag, the
 * public static traffic counters and the log list; bound clients drive the service through
 * MyTcpBinder.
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
import com.jaldalia.cw.bean.TcpMsgBean;
import com.jaldalia.cw.eventbus.OBD_PositionEventBus;
import com.jaldalia.cw.util.Utils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class TcpService2OBD extends Service implements ErrorToLinkAgain {
    /**
     * The host comes from the "tcp.host" system property, falling back to the fixed default;
     * remoteAddr is built from IP and Port once in onCreate, so later changes to these fields have
     * no effect on connections.
     */
    private String IP = System.getProperty("tcp.host", "203.0.113.10");
    private int Port = 30010;
    /**
     * Bounds socket.connect in milliseconds; a server that doesn't accept within 60 s makes
     * connect() throw and return false.
     */
    private int LinkTimeOut = 60000;
    private int LinkAgainTime = 5000;
    /**
     * Heartbeat period in milliseconds, used by the heartbeat thread's sleep after each pass.
     */
    private int sendHeartTime = 10000;
    /**
     * Set as the socket read timeout, so 60 s without incoming bytes makes readFully throw, and
     * the receive thread then closes the socket and reconnects.
     */
    private int readTimeOut = 60000;

    /**
     * 0x100 is the client heartbeat, whose echo is used to measure ping; 0x200 is a server
     * heartbeat that gets echoed back with no payload.
     */
    public static final int Heart_CmdCode_client = 0x100;// 心跳包
    public static final int Heart_CmdCode_service = 0x200;
    /**
     * Written as the fifth header byte of each frame sent by SendData.
     */
    public static final int Heart_YZMCode = 0x37;
    public static final int Heart_YZM_vCode = 0x02;
    /**
     * Frame id written into header bytes 7 and 8; SendData increments it per frame and resets it
     * to 0 once it reaches 65535, so ids run 0 to 65534.
     */
    public int send_autoid = 0;

    /**
     * Static and shared by the receive thread, the heartbeat thread, binder callers and other
     * classes; connect() replaces it with a new Socket on each attempt.
     */
    public static Socket socket;
    /**
     * Once true, both thread loops exit at their next check and connect() drops a connection that
     * completes afterwards; nothing in this class sets it back to false.
     */
    private boolean stopService = false;

    private InetSocketAddress remoteAddr;

    public static final String TcpServiceFilter = "com.jaldalia.chexing.tcpobd";
    public static Context context;
    /**
     * Cleared by each connect and by a binder sendSessionID call; a 0x302 frame sets it, which
     * stops the heartbeat thread from resending the session frame.
     */
    private boolean isPassSessionIDCheck = false;

    /**
     * sTime is stamped right after each heartbeat is written, and rTime when a 0x100 frame
     * arrives; their difference becomes ping.
     */
    private Long sTime = 0l;
    private Long rTime = 0l;

    /**
     * 0 while connecting, 1 once the socket has connected and the session frame has been sent.
     */
    public static int tcp_status = 0;
    /**
     * sum_rbyte adds each received frame's length field, sum_sbyte adds payload plus 8 per sent
     * frame, and sum_link counts connect attempts; all are zeroed in onDestroy.
     */
    public static long sum_rbyte = 0;
    public static long sum_sbyte = 0;
    public static long sum_rpackage = 0;
    public static long sum_spackage = 0;
    public static long sum_link = 0;
    public static long ping = 0;
    /**
     * Numbered text log of sent and received frames; entries are appended under the list's own
     * lock and it grows until onDestroy clears it.
     */
    public static ArrayList<String> rlist = new ArrayList<String>();
    Gson gson = new Gson();

    public MyTcpBinder mbinder;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("obd", "tcpservice-onCreate");
        mbinder = new MyTcpBinder();
        socket = new Socket();
        context = this;
        remoteAddr = new InetSocketAddress(IP, Port);
        // The socket created above is new and unconnected, so the receive thread's first pass,
        // after one second, calls connect().
        receiveThread();
        /*发送心跳线程*/
        UpdatePingThread();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("obd", "tcpservice-onStartCommand");
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("obd", "tcpservice-onBind");
        return mbinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.Log("aaa", "解除成功");
        Log.i("obd", "tcpservice-onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * stopTcpServer runs first so both loops end; the counters and rlist are static and outlive
     * this instance, hence the explicit reset.
     */
    @Override
    public void onDestroy() {
        stopTcpServer();
        sum_rbyte = 0;
        sum_sbyte = 0;
        sum_rpackage = 0;
        sum_spackage = 0;
        sum_link = 0;
        ping = 0;
        rlist.clear();
        super.onDestroy();
        Log.i("obd", "tcpservice-onDestroy");
    }

    /**
     * Returns true only if the connect completed and the session frame was sent; returns false
     * when socket is null, when closing the old socket fails, when stopService was set during the
     * connect, or on any IOException.
     */
    public boolean connect() {
        boolean issuss = false;
        sendTongji();
        // Resetting here makes the heartbeat thread resend the session frame until the new
        // connection is accepted with 0x302.
        isPassSessionIDCheck = false;
        tcp_status = 0;
        sum_link++;
        // A null socket, left by a failed stopTcpServer, skips the attempt entirely and false is
        // returned.
        if (socket == null) {
        } else {
            Log.i("obd", "锁住--连接状态isConnected。。。" + socket.isConnected());
            Log.i("obd", "锁住--连接状态isInputShutdown。。。" + socket.isInputShutdown());
            Log.i("obd", "锁住--连接状态isOutputShutdown。。。" + socket.isOutputShutdown());
            if (socket.isConnected()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return issuss;
                }
            }
            try {
                Log.i("obd", "开始连接。。。");
                // The same Intent is reused for the success broadcast below, with its type and msg
                // extras overwritten, so type -500 means connecting and 500 means connected.
                Intent intent = new Intent();
                Log.i("obd", "开始连接1。。。");
                intent.setAction("msg");
                intent.putExtra("type", "-500");
                intent.putExtra("msg", "正在连接。。。");
                context.sendBroadcast(intent);

                Log.i("obd", "开始连接2。。。");
                Log.i("obd", "开始连接3。。。");
                // A closed Socket can't be reconnected, so each attempt builds a new one; the read
                // timeout is set before any read so a silent server is detected.
                socket = new Socket();
                socket.setSoTimeout(readTimeOut);
                Log.i("obd", "开始连接4。。。");
                socket.connect(remoteAddr, LinkTimeOut);
                // stopTcpServer may run while connect blocks; this closes a connection that
                // finished after the stop.
                if (stopService) {
                    socket.close();
                    return issuss;
                }
                // Sent before tcp_status becomes 1; SendData only writes when
                // socket.isConnected(), which is now true.
                ServiceSendSessionID();
                Log.i("obd", "开始连接5。。。");
                intent.putExtra("type", "500");
                intent.putExtra("msg", "连接成功。。。");
                tcp_status=1;
                context.sendBroadcast(intent);
                Log.i("obd", "开始连接6。。。");
                Log.i("obd", "连接成功");
                issuss = true;
                sendTongji();
            } catch (IOException e) {
                Log.i("obd", "断开连接");
                e.printStackTrace();

            }
        }
        return issuss;
    }

    /**
     * Sets stopService, then shuts down both directions and closes, which makes a read blocked in
     * the receive thread throw; on any exception socket is left null.
     */
    public void stopTcpServer() {
        stopService = true;
        try {

            Log.i("aaa", "关闭连接");
            if (socket.isConnected() && !socket.isClosed()) {
                socket.shutdownInput();
                socket.shutdownOutput();
            }
            socket.close();
            Log.i("obd", "连接状态:" + socket.isClosed());
        } catch (Exception e) {
            socket = null;
            e.printStackTrace();
        }
    }

    /**
     * Handed to bound clients; each method forwards to the service.
     */
    public class MyTcpBinder extends Binder {
        public boolean ServiceSendMsg(int cmd, String msg) {
            return SendData(cmd, msg);
        }

        /**
         * Clearing the flag first keeps the heartbeat thread resending the session frame until a
         * 0x302 arrives.
         */
        public void sendSessionID() {
            isPassSessionIDCheck = false;
            ServiceSendSessionID();
        }

        /**
         * Only closes the socket; the receive thread sees it closed on its next pass and
         * reconnects.
         */
        public void newLink() {
            linkAgain();
        }

        public void stopTcpService() {
            stopTcpServer();
        }

    }

    /**
     * Sends MyApp.IMEI as the payload of command 0x300; SendData's result is ignored, so a send on
     * a dead socket is retried by the heartbeat thread while the flag is false.
     */
    public void ServiceSendSessionID() {
        try {
            String session = MyApp.IMEI;
            SendData(0x300, session);
            Log.i("obd", "obd发送sessionid:" + session);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the low 16 bits, low byte first: 0x100 gives {0x00, 0x01} and 11 gives {0x0B, 0x00};
     * higher bits are dropped.
     */
    public byte[] int2bytes(int u) {  //short转换成byte[]
        byte[] b = new byte[2];
        b[0] = (byte) u;
        b[1] = (byte) (u >> 8);
        return b;
    }

    /**
     * Keeps only the low byte, so 0x37 gives {0x37}.
     */
    public byte[] int2bytes1(int u) {  //short转换成byte[]
        byte[] b = new byte[1];
        b[0] = (byte) u;
        return b;
    }

    /*-------------------------------发送线程-----------------------------------------------*/
    private void UpdatePingThread() {
        // Each pass sends a 0x100 frame with no payload, stamps sTime, resends the session frame
        // while not yet accepted, then waits sendHeartTime; SendData returns false while
        // disconnected, and exceptions are swallowed, so the loop runs until stopService.
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (!stopService) {
                    try {
                        sleep(1);
                        Log.i("obd", "obd发送心跳包线程--isPassSessionIDCheck-" + isPassSessionIDCheck);
                        SendData(Heart_CmdCode_client, null);
                        sTime = System.currentTimeMillis();
                        if (!isPassSessionIDCheck) {
                            ServiceSendSessionID();
                        }
                        sleep(sendHeartTime);
                    } catch (Exception e) {

                    }
                }

            }

        };
        thread.start();
    }

    /**
     * Broadcasts type "250" on the obdserver action so listeners can refresh from the static
     * statistics; the intent carries no figures itself.
     */
    public void sendTongji() {
        Intent intent = new Intent();
        Log.i("obd", "obd发送统计");
        intent.setAction("com.jaldalia.chexing.obdserver");
        intent.putExtra("type", "250");
        context.sendBroadcast(intent);


    }

    /*----------------------------------------接受线程---------------------------------------------------------------------*/
    public void receiveThread() {
        // After a failed connect the thread waits a further 8 s, so retries come about every 9 s
        // plus up to the connect timeout.
        Thread thread = new Thread() {
            @Override
            public void run() {
                byte[] b2 = new byte[2];
                byte[] b_cmd = new byte[2];
                byte[] b_id = new byte[2];
                while (!stopService) {
                    try {
                        sleep(1000);
                        // After close() isConnected stays true but isClosed becomes true, which is
                        // how a socket closed by the catch below or by linkAgain leads to a
                        // reconnect here.
                        if (!socket.isConnected() || socket.isClosed()) {
                            Log.i("obd", "obd接受线程重新连接。。。");
                            connect();
                            if (!socket.isConnected()) {
                                sleep(8000);
                            }
                        } else {
                            Log.i("obd", "接受线程isClosed" + socket.isClosed());
                            Log.i("obd", "接受线程isConnected" + socket.isConnected());
                            Log.i("obd", "接受线程isInputShutdown" + socket.isInputShutdown());
                            Log.i("obd", "接受线程isOutputShutdown" + socket.isOutputShutdown());
                            // Header read in order: 2-byte length, 2-byte cmd, check byte, version
                            // byte, 2-byte id, multi-byte fields low byte first; length counts the
                            // 8 header bytes, so a frame of length 11 carries 3 payload bytes.
                            DataInputStream is = new DataInputStream(socket.getInputStream());

                            Log.i("obd", "正在接受消息。。。");
                            is.readFully(b2);
                            is.readFully(b_cmd);
                            byte yzm = is.readByte();
                            byte vCode = is.readByte();
                            is.readFully(b_id);

                            int length = bytes2int(b2);
                            int cmd = bytes2int(b_cmd);
                            int id = bytes2int(b_id);
                            String msg = "";
                            // A length of 8 or less means no payload, and msg stays empty.
                            if (length > 8) {
                                byte[] b_msg = new byte[length - 8];

                                is.readFully(b_msg);
                                // Decoded with the platform default charset.
                                msg = new String(b_msg, 0, b_msg.length);
                            }

                            sum_rbyte = sum_rbyte + length;
                            Log.i("obd", "length" + length + "cmd" + cmd + "id" + id + "yzm" + yzm);
                            synchronized (rlist) {
                                int leng = rlist.size();
                                // The entry number is the list size plus one, read under the same
                                // lock as the add.
                                rlist.add(++leng + "、接收：" + Utils.getCurrentTimeOnSeconds() + ",cmd" + cmd + ",msg" + msg);
                            }

                            if (cmd == Heart_CmdCode_service) {
                                sum_rpackage++;
                                SendData(cmd, null);
                                Log.i("obd", "收到200服务器心跳包");
                            } else if (cmd == Heart_CmdCode_client) {

                                // Ping is the time from the last heartbeat send to this frame's
                                // arrival.
                                rTime = System.currentTimeMillis();
                                ping = rTime - sTime;
                                Log.i("obd", "收到100服务器心跳包" + ping);
                                sum_rpackage++;
                            } else if (cmd == 0x1000) {// TCP下发消息
                                Log.i("obd", "tcp收到消息：" + msg);
                                sum_rpackage++;
                                // A message containing "#" is acknowledged by sending back the
                                // text before the first "#" as a 0x1000 frame, so "42#..." sends
                                // "42".
                                if (msg.contains("#")) {
                                    String[] ss = msg.split("#");
                                    Log.i("obd", "tcp收到消息, 消息回执:" + ss[0]);
                                    SendData(0x1000, ss[0]);
                                }

                                // The full msg is then parsed as TcpMsgBean; only project "OBD" is
                                // posted on the default EventBus, and any parse or null error is
                                // caught and logged.
                                try {
                                    TcpMsgBean tb = gson.fromJson(msg, TcpMsgBean.class);
                                    if ("OBD".equals(tb.project)) {
                                        EventBus.getDefault().post(new OBD_PositionEventBus(msg));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                            } else if (cmd == 0x301) {// 被替下线
                                sum_rpackage++;
                                Log.i("obd", "被替下线：" + msg);
                            } else if (cmd == 0x302) {// 身份受理
                                sum_rpackage++;
                                Log.i("obd", "身份已经受理成功：" + msg);
                                isPassSessionIDCheck = true;
                            }
                            // The statistics broadcast follows every frame, whatever its command.
                            sendTongji();
                            sleep(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("obd", "receiveThread/接收：" + e.getMessage());
                        try {
                            if (socket != null && socket.isConnected()) {
                                socket.close();
                            }
                        } catch (IOException e1) {
                            Log.i("obd", "receiveThread/close：" + e.getMessage());
                        }
                    }
                }
            }

        };
        thread.start();
    }

    /**
     * Inverse of int2bytes: {0x00, 0x01} gives 0x00 | (0x01 << 8 & 0xff00) = 256; the masks keep
     * the result in 0..65535 even for negative bytes, so {0xFF, 0xFF} gives 65535.
     */
    public int bytes2int(byte[] bytes) {// byte[]转 int
        int num = bytes[0] & 0xff;
        num |= ((bytes[1] << 8) & 0xff00);
        return num;
    }

    /**
     * Synchronized on the service so frames from the heartbeat thread, the receive thread and
     * binder calls don't interleave on the stream. Returns true only after the whole frame is
     * written and flushed, and false when socket is null or unconnected or on IOException;
     * counters are bumped before writing, so a failed write is still counted.
     */
    public synchronized boolean SendData(int cmd, String msg) {
        boolean issuss = false;
        try {
            Log.i("obd", "obd包发送cmd" + cmd + ",msg" + msg);
            if (socket != null && socket.isConnected()) {
                // The length field is 8 plus the UTF-8 payload size, so "abc" gives 11; a total
                // above 65535 loses its upper bits in int2bytes.
                int b_lenght = 8;
                byte[] bb = null;
                if (msg != null) {
                    bb = msg.getBytes("utf-8");
                    b_lenght += bb.length;
                }
                sum_spackage++;
                if (msg != null) {
                    sum_sbyte = sum_sbyte + bb.length + 8;
                } else {
                    sum_sbyte = sum_sbyte + 8;
                }
                OutputStream ops = socket.getOutputStream();
                ops.write(int2bytes(b_lenght));
                ops.write(int2bytes(cmd));
                ops.write(int2bytes1(Heart_YZMCode));
                // The version byte is written as 0.
                ops.write(int2bytes1(0));
                if (send_autoid >= 65535) {
                    send_autoid = 0;
                }
                ops.write(int2bytes(send_autoid++));
                if (bb != null && bb.length > 0) {
                    ops.write(bb);
                }
                ops.flush();
                Log.i("obd", "obd包发送成功");
                synchronized (rlist) {
                    int leng = rlist.size();
                    rlist.add(++leng + "、发送：" + Utils.getCurrentTimeOnSeconds() + ",cmd" + cmd + ",msg" + msg);
                }

                sendTongji();
                issuss = true;
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        return issuss;
    }

    @Override
    public void linkAgain() {
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
