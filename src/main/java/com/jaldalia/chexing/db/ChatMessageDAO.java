/*
 * Keeps the chat client's local data in SQLite: message rows in chatmsgInfo, friend and group
 * contacts in contaxtInfo, non-friend contacts in nfamiliarcontaxtTable, the recent-conversation
 * list in chatingInfo and key/value pairs in shareInfo. The constructor opens one readable and one
 * writable handle into static fields, and every method runs its SQL through those shared handles.
 * Message readers build ChatMessageBean objects by pairing each row with a contact found by
 * selectOneUserInfo2Contaxt or selectOneUserInfo2UnFriendContaxt. getChatingListInfo calls
 * getInfoUnReadInBackgroud to count unread rows for each conversation. A chattype of "1" filters
 * messages by a sender/receiver pair, while "2" and "3" filter by receiver id alone; most writers
 * catch exceptions and only print them.
 */
package com.jaldalia.chexing.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.bean.ChatingMsgBean;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.tcpserver.SendMsgService;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;

import java.util.ArrayList;

/**
 * Data-access object for the "cwapp" database, normally reached through getInstance so the whole
 * process shares one object and one pair of handles.
 */
public class ChatMessageDAO {

    /**
     * Static, so each construction replaces the helper and both handles for every caller,
     * including code still holding an older instance.
     */
    private static DatabaseHelper dbHelper;
    private static SQLiteDatabase readDB;
    private static SQLiteDatabase writeDB;

    /**
     * Kept only for getVersionCode; the database handles do not need it after the constructor
     * runs.
     */
    private Context context;

    /**
     * Opens both handles right away, so construction does disk work and any failure to open the
     * database surfaces here rather than in later calls.
     */
    public ChatMessageDAO(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context, "cwapp");
        readDB = dbHelper.getReadableDatabase();
        writeDB = dbHelper.getWritableDatabase();
    }

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static ChatMessageDAO cmdao;

    /**
     * The first call builds the object with MyApp's instance as the context and stores it; every
     * later call returns that same object without reopening the database.
     */
    public static ChatMessageDAO getInstance() {
        if (cmdao == null) {
            cmdao = new com.jaldalia.chexing.db.ChatMessageDAO(MyApp.getInstance());
            return cmdao;
        }
        return cmdao;

    }

    /**
     * Returns the installed package's versionCode, or 1 when the PackageManager lookup throws,
     * since the catch leaves the initial value in place.
     */
    public int getVersionCode() {
        PackageManager pm;
        int versionCode = 1;
        try {
            pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = pinfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    // 插入记录，并且得到该记录ID
    public synchronized int insertInfo(ChatMessageBean msg, int isread) {

        // Returns the new row's local id, or -1 for a duplicate messageid or any failure. A mid of
        // 1 skips the duplicate scan, so such rows are always inserted. The method is
        // synchronized, so another insertInfo or insertShare on this object cannot run between the
        // insert and the last_insert_rowid read.
        int info = -1;
        try {
            Log.i("aaa", "插入数据aaa");

            // 查询是否存在这条消息
            if (msg.getMid() != 1) {
                // Reads every stored messageid and compares them in Java, so the check costs one
                // pass over the whole table for each insert.
                Cursor cursor0 = readDB.rawQuery("select messageid from chatmsgInfo", null);
                if (cursor0 != null) {
                    while (cursor0.moveToNext()) {
                        String messID = cursor0
                                .getString(cursor0
                                        .getColumnIndex("messageid"));
                        // Compares as text: a mid of 42 becomes "42" and matches a stored "42".
                        // The cursor is closed before the early return so it does not stay open.
                        if (("" + msg.getMid()).equals(messID)) {
                            cursor0.close();
                            return -1;
                        }
                    }
                    cursor0.close();
                }
            }
            // The nineteen placeholders follow the column list in order, so adding a column means
            // changing both lists together; isread comes from the parameter, not from the bean.
            writeDB.execSQL(
                    "insert into chatmsgInfo(sid,rid,content,status,type,date,issend,imgurl,isread,messageid,timelong,headurl,nichen,adphoto,adtitle,adurl,isplay,sendfailnum,isgroup) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ",
                    new Object[]{msg.getSID(), msg.getRID(), msg.getMsg(),
                            msg.getStatus(), msg.getType(), msg.getDate(),
                            msg.isSend(), msg.getImgPath(), isread,
                            msg.getMid(), msg.getTimelong(), msg.getHeadUrl(),
                            msg.getNichen(), msg.getAd_photo(),
                            msg.getAd_title(), msg.getAd_url(), msg.getIsPlay(), msg.getSendFailNum(),
                            msg.getIsGroup()});

            Log.i("lmj", "插入数据成功url sid" + msg.getSID() + ", rid" + msg.getRID());
            // Only unread inserts trigger the sound, and only for messages not sent from this
            // side. Group messages pass the sender id and other messages pass the receiver id.
            // Failures in playback are caught here, so they never cancel an insert that has
            // already happened.
            if (isread == 0) {
                try {
                    if (!msg.isSend()) {
                        if (msg.getIsGroup().equals("1")) {
                            MyApp.getInstance().palyVoice(msg.getSID());
                        } else {
                            MyApp.getInstance().palyVoice(msg.getRID());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // last_insert_rowid is tracked per connection, so it reports the row just written
            // through writeDB. The query returns one identical value for each row in the table, so
            // only the first row is read.
            Cursor cursor = readDB.rawQuery("select last_insert_rowid() from chatmsgInfo", null);

            if (cursor.moveToFirst()) {
                info = cursor.getInt(0);
            }
            cursor.close();
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // 实时更新消息的状态
    public void upDateChatMsgStatus(int mid, int status) {
        // The mid parameter is matched against the local id column, not against messageid. The
        // status value is joined straight into the SQL text.
        try {
            Log.i("aaa", "消息状态更新,mid:" + mid + "status:" + status);
            String updatesql = "update chatmsgInfo  set status = " + status
                    + " where id =" + mid;
            writeDB.execSQL(updatesql);
            Log.i("aaa", "消息状态更新成功,mid:" + mid + "status:" + status);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新发送消息服务器返回的id
    public void upDateChatMsgServiceID(int mid, int serviceId) {
        // Stores the server-assigned id in messageid for the row with local id mid. Once set,
        // insertInfo treats a later message with that server id as a duplicate.
        try {
            Log.i("aaa", "消息状更新发送消息服务器返回的id更新,mid:" + mid + "status:"
                    + serviceId);

            String updatesql = "update chatmsgInfo  set messageid = "
                    + serviceId + " where id =" + mid;
            writeDB.execSQL(updatesql);

            Log.i("aaa", "消息状态更新成功,mid:" + mid + "status:" + serviceId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新发送消息失败次数
    public void upDateChatMsgSendFailNum(int dbid, int num) {
        // Records how many sends have failed for the row with local id dbid. getSendFailMsg orders
        // by this count, so raising it moves a message back in the retry queue.
        try {
            Log.i("aaa", "消息状态更新,mid:" + dbid + "num:" + num);
            String updatesql = "update chatmsgInfo  set sendfailnum = " + num
                    + " where id =" + dbid;
            writeDB.execSQL(updatesql);
            Log.i("aaa", "消息状态发送失败,mid:" + dbid + "status:" + num);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新上传文件后的url
    public void upDateChatMsgFilePath(String mid, String path) {
        // Unlike the other update helpers, this one binds both values as arguments. The string mid
        // is compared with the integer id column.
        try {
            Log.i("aaa", "更新文件地址,mid:" + mid + "path:" + path);
            String updatesql = "update chatmsgInfo  set imgurl = ? where id = ?";
            writeDB.execSQL(updatesql, new Object[]{path, mid});
            Log.i("aaa", "更新文件地址,mid:" + mid + "path:" + path);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 清空表中所有的消息记录
    public void deleteAll() {
        // Removes every message of every conversation. There is no catch here, so a SQL error
        // reaches the caller.
        String sql = "delete  from chatmsgInfo";
        writeDB.execSQL(sql);
    }

    public void updateHadRead(String sid, String rid) {

    }

    // 分页查询历史消息
    public ArrayList<ChatMessageBean> getInfo(String sid, String rid,
                                              int pageSize, int pageNum, String chattype) {
        // Returns one page of a conversation in ascending id order, where page 1 is the newest
        // pageSize rows. pageSize must not be zero, because sum % pageSize throws
        // ArithmeticException. There is no catch, so query errors reach the caller.
        StringBuffer sort = new StringBuffer();
        // A chattype other than "1", "2" or "3" keeps this fixed filter with no bound arguments.
        String where = " rid = 000";
        String[] whereArgs = new String[0];
        // Sorting by the autoincrement id gives insertion order, which is what the offset
        // arithmetic below counts from.
        String order = "id";
        // Group-style chats ("2" or "3") select every message addressed to the group id in rid,
        // whoever sent it.
        if ("2".equals(chattype) || "3".equals(chattype)) {
            where = " rid = ? ";
            whereArgs = args(rid);

        } else if ("1".equals(chattype)) {
            where = "((sid = ? and "
                    + "rid = ? )" + " or "
                    + "  ( sid = ? and "
                    + "rid = ?))";
            // A single chat matches both directions. The argument order sid, rid, rid, sid fills
            // the two bracketed pairs in turn.
            whereArgs = args(sid, rid, rid, sid);

        }
        Log.i("lmj", "查询where" + where);
        int offset = 0;
        int page = 0;
        // Counts the matching rows first, because the page is located by counting back from the
        // newest row.
        Cursor cursor2 = readDB.rawQuery("select count(id) from chatmsgInfo where " + where, whereArgs);// 得到消息记录的数量
        String limit = null;
        int sum = 0;

        ArrayList<ChatMessageBean> msg_list = new ArrayList<ChatMessageBean>();
        if (cursor2.moveToFirst()) {
            sum = cursor2.getInt(0);
        }

        cursor2.close();

        Log.i("aaa", "sum" + sum);
        // 分页查询，选择起始位
        offset = sum - pageNum * pageSize;
        // Starts as the size of the oldest partial page. It is kept only when the requested page
        // runs past the oldest row.
        page = sum % pageSize;

        // A full page fits. For example, with sum 25, pageSize 10 and pageNum 1, offset is 15 and
        // page is 10, which gives rows 15 to 24.
        if (offset >= 0) {
            page = pageSize;
        } else if (offset < 0 && offset > -pageSize) {// 偏移量减去页面大小后如果小于0但是会大于页面的负数
            offset = 0;
            page = sum % pageSize;
        }
        // Recomputes from sum because offset may already have been reset. With sum 25 and pageNum
        // 4, -15 <= -10 gives a limit of "0 , 0" and an empty list. With sum 20 and pageNum 3, -10
        // also lands here.
        if (sum - pageNum * pageSize <= -pageSize) {
            offset = 0;
            page = 0;
        }

        // SQLite reads "offset , count" in a LIMIT clause, for example "15 , 10".
        limit = offset + " , " + page;
        // Whichever of sid and rid is not the current user is the other party, and that party's
        // contact row supplies the avatar and nickname.
        String curentMyID = MyApp.getInstance().getCurrentUserID();
        String otherID = sid;
        if (sid.equals(curentMyID)) {
            otherID = rid;
        }
        ContaxtBean cb = null;
        // Single chats need only one contact lookup for the whole page, because every row involves
        // the same pair of users.
        if ("1".equals(chattype)) {
            cb = selectOneUserInfo2Contaxt(curentMyID, otherID);
        }
        // A blank contact stands in when no row exists, so the getter calls inside the loop never
        // see null.
        if (cb == null) {
            cb = new ContaxtBean("", "", "", "", "");
        }

        // Reuses the same where clause and arguments as the count query, so the LIMIT window lines
        // up with the counted rows.
        Cursor cursor = readDB.query("chatmsgInfo", null, where,
                whereArgs, null, null, order, limit);
        Log.i("lmj", "查询limit" + limit);
        if (cursor != null) {
            Log.i("lmj", "查询cursor" + cursor.getCount());
            while (cursor.moveToNext()) {
                String sID = cursor.getString(cursor
                        .getColumnIndex("sid"));
                String rID = cursor.getString(cursor
                        .getColumnIndex("rid"));
                // In group-style chats each row can come from a different sender, so the sender is
                // looked up again, but only in the non-friend table.
                if ("2".equals(chattype) || "3".equals(chattype)) {
                    cb = selectOneUserInfo2UnFriendContaxt(curentMyID, sID);
                    if (cb == null) {
                        cb = new ContaxtBean("", "", "", "", "");
                    }
                }
                String msg = cursor.getString(cursor
                        .getColumnIndex("content"));
                int type = cursor.getInt(cursor
                        .getColumnIndex("type"));
                int mid = cursor.getInt(cursor
                        .getColumnIndex("messageid"));
                String date = cursor.getString(cursor
                        .getColumnIndex("date"));
                int status = cursor.getInt(cursor
                        .getColumnIndex("status"));
                Log.i("aaa", "查询mid" + mid + "status" + status);
                cursor.getString(cursor
                        .getColumnIndex("issend"));
                String imgurl = cursor.getString(cursor
                        .getColumnIndex("imgurl"));
                String timelong = cursor.getString(cursor
                        .getColumnIndex("timelong"));
                // Avatar and nickname come from the contact tables, not from the headurl and
                // nichen columns that insertInfo stored.
                String headurl = cb.gettHeadurl();
                String nichen = cb.getNichen();
                String adtitle = cursor.getString(cursor
                        .getColumnIndex("adtitle"));
                String adphoto = cursor.getString(cursor
                        .getColumnIndex("adphoto"));
                String adurl = cursor.getString(cursor
                        .getColumnIndex("adurl"));
                String isplay = cursor.getString(cursor
                        .getColumnIndex("isplay"));
                int dbid = cursor.getInt(cursor
                        .getColumnIndex("id"));
                Log.i("lmj", "headurl" + headurl);

                // isSend is decided by the caller's sid, not the stored issend column: a row
                // counts as sent when its sender equals the sid argument.
                boolean isSend = false;

                Log.i("lmj", "issend" + isSend + ",rID" + rID);

                if (sid.equals(sID)) {
                    isSend = true;

                    Log.i("lmj", "发送者：" + sID);
                }
                Log.i("lmj", "issend" + isSend);

                // The constructor takes sender, receiver, content, type, server message id, date,
                // status and the isSend flag. The local id is set separately through setDbid.
                ChatMessageBean cmb = new ChatMessageBean(sID, rID, msg, type,
                        mid, date, status, isSend);
                cmb.setImgPath(imgurl);
                cmb.setDbid(dbid);
                cmb.setTimelong(timelong);
                cmb.setHeadUrl(headurl);
                cmb.setNichen(nichen);
                cmb.setAd_photo(adphoto);
                cmb.setAd_title(adtitle);
                cmb.setAd_url(adurl);
                cmb.setIsPlay(isplay);
                Log.i("login", "查询msg" + msg + ",rID" + rID + ",sID" + sID);
                msg_list.add(cmb);
            }
            cursor.close();
        }

        return msg_list;
    }

    // 获得未读消息
    public ArrayList<ChatMessageBean> getInfoUnRead(String sid, String rid,
                                                    String chattype) {

        // Returns every unread row of a conversation, ordered by server messageid, and then marks
        // those rows read. An unrecognised chattype uses this fixed filter with no arguments.
        String where = "  sid =000";
        String[] whereArgs = new String[0];
        String order = "messageid";
        // For single chats only one direction is read: messages from sid to rid.
        if ("1".equals(chattype)) {
            where = "  sid = ? and rid = ?  and isread = 0";
            whereArgs = args(sid, rid);
        } else if ("2".equals(chattype) || "3".equals(chattype)) {
            where = " rid = ?  and isread = 0";
            whereArgs = args(rid);
        }

        ArrayList<ChatMessageBean> msg_list = new ArrayList<ChatMessageBean>();

        String limit = null;
        // No LIMIT is passed, so all unread rows are returned at once.
        Cursor cursor = readDB.query("chatmsgInfo", null, where,
                whereArgs, null, null, order, limit);
        Log.i("lmj", "收到消息后查询sid" + sid + ",rid" + rid + ",chattype" + chattype);
        // Picks the contact in the same way as getInfo, so single-chat rows share one looked-up
        // avatar and nickname.
        String curentMyID = MyApp.getInstance().getCurrentUserID();
        String otherID = sid;
        if (sid.equals(curentMyID)) {
            otherID = rid;
        }
        ContaxtBean cb = null;
        if ("1".equals(chattype)) {
            cb = selectOneUserInfo2Contaxt(curentMyID, otherID);
        }
        if (cb == null) {
            cb = new ContaxtBean("", "", "", "", "");
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {

                String sID = cursor.getString(cursor
                        .getColumnIndex("sid"));
                Log.i("lmj", "查询sID" + sID);

                String rID = cursor.getString(cursor
                        .getColumnIndex("rid"));
                Log.i("lmj", "查询rID" + rID);
                // Group-style rows again resolve each sender through the non-friend table only,
                // falling back to a blank contact.
                if ("2".equals(chattype) || "3".equals(chattype)) {
                    cb = selectOneUserInfo2UnFriendContaxt(curentMyID, sID);
                    if (cb == null) {
                        cb = new ContaxtBean("", "", "", "", "");
                    }
                }
                String msg = cursor.getString(cursor
                        .getColumnIndex("content"));
                int type = cursor.getInt(cursor
                        .getColumnIndex("type"));
                int mid = cursor.getInt(cursor
                        .getColumnIndex("messageid"));
                String date = cursor.getString(cursor
                        .getColumnIndex("date"));
                int status = cursor.getInt(cursor
                        .getColumnIndex("status"));
                Log.i("aaa", "mid" + mid);
                cursor.getString(cursor
                        .getColumnIndex("issend"));
                String imgurl = cursor.getString(cursor
                        .getColumnIndex("imgurl"));
                String timelong = cursor.getString(cursor
                        .getColumnIndex("timelong"));

                String headurl = cb.gettHeadurl();
                String nichen = cb.getNichen();

                String adtitle = cursor.getString(cursor
                        .getColumnIndex("adtitle"));
                String adphoto = cursor.getString(cursor
                        .getColumnIndex("adphoto"));
                String adurl = cursor.getString(cursor
                        .getColumnIndex("adurl"));
                String isplay = cursor.getString(cursor
                        .getColumnIndex("isplay"));
                int dbid = cursor.getInt(cursor
                        .getColumnIndex("id"));
                Log.i("aaa", "imgurl" + imgurl);
                // isSend is true when the sender equals the rid argument. For chattype "2" it is
                // also true when the sender equals sid; chattype "3" has no second check.
                boolean isSend = false;
                if (rid.equals(sID)) {
                    isSend = true;
                    Log.i("lmj", "发送者：" + sID);
                }
                if (chattype.equals("2") && sID.equals(sid)) {
                    isSend = true;
                    Log.i("lmj", "发送者：" + sID);
                }
                ChatMessageBean cmb = new ChatMessageBean(sID, rID, msg, type,
                        mid, date, status, isSend);
                cmb.setImgPath(imgurl);
                cmb.setDbid(dbid);
                cmb.setTimelong(timelong);
                cmb.setHeadUrl(headurl);
                cmb.setNichen(nichen);
                cmb.setAd_photo(adphoto);
                cmb.setAd_title(adtitle);
                cmb.setAd_url(adurl);
                cmb.setIsPlay(isplay);

                msg_list.add(cmb);
            }
            cursor.close();

            // 将消息设置为已经读取
            try {
                // Runs only after the cursor was read and closed. It reuses the same filter and
                // arguments, so it flags every row that still matches at that moment. Nothing is
                // marked when the cursor is null.
                String updatesql = "update chatmsgInfo  set isread = 1 where "
                        + where;
                writeDB.execSQL(updatesql, whereArgs);
                Log.i("aaa", "消息状态更新成功");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return msg_list;
    }

    // 将该会话的消息设置为已经读取
    public void setAllMsgIsRead(String sid, String rid, String chattype) {
        // Applies the same filter rules as getInfoUnRead and sets isread to 1 without reading
        // anything back. An unrecognised chattype falls back to the fixed filter.
        String where = "  sid =000";
        String[] whereArgs = new String[0];
        if ("1".equals(chattype)) {
            where = "  sid = ? and rid = ?  and isread = 0";
            whereArgs = args(sid, rid);
        } else if ("2".equals(chattype) || "3".equals(chattype)) {
            where = " rid = ?  and isread = 0";
            whereArgs = args(rid);
        }
        try {
            String updatesql = "update chatmsgInfo  set isread = 1 where "
                    + where;
            writeDB.execSQL(updatesql, whereArgs);
            Log.i("aaa", "消息状态更新成功");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获得一条发送失败的消息
    public ArrayList<ChatMessageBean> getSendFailMsg(String sid) {

        // Picks status-0 rows sent by sid. Sorting by sendfailnum puts the message with the fewest
        // failed attempts first.
        String where = "  sid = ?  and status = 0";
        String[] whereArgs = args(sid);
        String order = "sendfailnum";

        ArrayList<ChatMessageBean> msg_list = new ArrayList<ChatMessageBean>();

        String limit = null;
        Cursor cursor = readDB.query("chatmsgInfo", null, where,
                whereArgs, null, null, order, limit);
        Log.i(SendMsgService.Tag, "查询失败的消息where" + where);
        if (cursor != null) {
            // An if rather than a loop, so the list holds at most one message. An empty list means
            // nothing is waiting to be resent.
            if (cursor.moveToNext()) {

                String sID = cursor.getString(cursor
                        .getColumnIndex("sid"));

                String rID = cursor.getString(cursor
                        .getColumnIndex("rid"));

                String msg = cursor.getString(cursor
                        .getColumnIndex("content"));
                int type = cursor.getInt(cursor
                        .getColumnIndex("type"));
                int mid = cursor.getInt(cursor
                        .getColumnIndex("messageid"));
                String date = cursor.getString(cursor
                        .getColumnIndex("date"));
                int status = cursor.getInt(cursor
                        .getColumnIndex("status"));

                int failNum = cursor.getInt(cursor
                        .getColumnIndex("sendfailnum"));
                cursor.getString(cursor
                        .getColumnIndex("issend"));

                String imgurl = cursor.getString(cursor
                        .getColumnIndex("imgurl"));
                String timelong = cursor.getString(cursor
                        .getColumnIndex("timelong"));

                String adtitle = cursor.getString(cursor
                        .getColumnIndex("adtitle"));
                String adphoto = cursor.getString(cursor
                        .getColumnIndex("adphoto"));
                String adurl = cursor.getString(cursor
                        .getColumnIndex("adurl"));
                String isplay = cursor.getString(cursor
                        .getColumnIndex("isplay"));
                // This is the only reader that copies isgroup into the bean, which insertInfo
                // needs for its group/single choice if the bean is inserted again.
                String isGroup = cursor.getString(cursor
                        .getColumnIndex("isgroup"));
                int dbid = cursor.getInt(cursor
                        .getColumnIndex("id"));

                Log.i(SendMsgService.Tag, "查询发送失败的消息dbid:" + dbid
                        + "failNum:" + failNum + "msg:" + msg);

                // Every row here was sent from sid, so isSend is fixed at true.
                ChatMessageBean cmb = new ChatMessageBean(sID, rID, msg, type,
                        mid, date, status, true);
                cmb.setImgPath(imgurl);
                cmb.setDbid(dbid);
                cmb.setTimelong(timelong);
                cmb.setAd_photo(adphoto);
                cmb.setAd_title(adtitle);
                cmb.setAd_url(adurl);
                cmb.setIsPlay(isplay);
                cmb.setIsGroup(isGroup);

                cmb.setSendFailNum(failNum);
                msg_list.add(cmb);
            }
            cursor.close();
        }
        return msg_list;
    }

    // 设置语音消息已经播放
    public void setVoiceMsgIsPlayed(String msgId) {
        // Matches on the server messageid, so the rows that change are the ones whose messageid
        // equals msgId; the local id is not used.
        try {

            String where = "messageid= ?";
            ContentValues updatedValues = new ContentValues();
            // Stored as the text "1", the same value the readers return unchanged through
            // setIsPlay.
            updatedValues.put("isplay", "1");
            writeDB.update("chatmsgInfo", updatedValues, where,
                    args(msgId));

            Log.i("updatechating", "更新表语音成功" + msgId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获得未读消息
    public ArrayList<ChatMessageBean> getInfoUnReadInBackgroud(String sid,
                                                               String rid, String tp) {

        // Reads unread rows without marking them read, so it can be called just to count them. No
        // order is given, and avatar, nickname and ad fields are left unset.
        StringBuffer sort = new StringBuffer();
        // The default filter is one direction, sid to rid, and it applies to every tp other than
        // "2" and "3", including an empty tp.
        String where = "  sid = ? and rid = ?  and isread = 0";
        String[] whereArgs = args(sid, rid);
        if ("2".equals(tp) || "3".equals(tp)) {
            where = "  rid = ?  and isread = 0";
            // For group types the sid argument is bound to the rid column. getChatingListInfo
            // passes the conversation's uid first, so group messages are counted by the group id.
            whereArgs = args(sid);
        }
        String order = null;

        ArrayList<ChatMessageBean> msg_list = new ArrayList<ChatMessageBean>();

        String limit = null;
        Cursor cursor = readDB.query("chatmsgInfo", null, where,
                whereArgs, null, null, order, limit);
        Log.i("aaa", "查询b" + limit);

        if (cursor != null) {
            while (cursor.moveToNext()) {

                String sID = cursor.getString(cursor
                        .getColumnIndex("sid"));
                Log.i("aaa", "查询sID" + sID);

                String rID = cursor.getString(cursor
                        .getColumnIndex("rid"));

                String msg = cursor.getString(cursor
                        .getColumnIndex("content"));
                int type = cursor.getInt(cursor
                        .getColumnIndex("type"));
                int mid = cursor.getInt(cursor
                        .getColumnIndex("messageid"));
                Log.i("aaa", "查询mid" + mid);
                String date = cursor.getString(cursor
                        .getColumnIndex("date"));
                int status = cursor.getInt(cursor
                        .getColumnIndex("status"));
                Log.i("aaa", "mid" + mid);
                cursor.getString(cursor
                        .getColumnIndex("issend"));
                String imgurl = cursor.getString(cursor
                        .getColumnIndex("imgurl"));
                String timelong = cursor.getString(cursor
                        .getColumnIndex("timelong"));

                int dbid = cursor.getInt(cursor
                        .getColumnIndex("id"));
                Log.i("aaa", "imgurl" + imgurl);
                // isSend is true only when the sender equals the rid argument.
                boolean isSend = false;
                if (rid.equals(sID)) {
                    isSend = true;
                    Log.i("lmj", "发送者：" + sID);
                }

                ChatMessageBean cmb = new ChatMessageBean(sID, rID, msg, type,
                        mid, date, status, isSend);
                cmb.setImgPath(imgurl);
                cmb.setDbid(dbid);
                cmb.setTimelong(timelong);

                msg_list.add(cmb);
            }
            cursor.close();
        }
        return msg_list;
    }

    // 添加或更新联系人信息
    public void addUserInfo2Contaxt(ContaxtBean bean) {
        // Upserts on the mid and uid pair: it inserts when no row matches and otherwise overwrites
        // the nickname, avatar, type and nums. It leaves the key columns as they are.
        try {
            String where = "  mid = ? and uid = ?";
            String[] whereArgs = args(bean.getMid(), bean.getUid());

            Cursor cursor = readDB.query("contaxtInfo",
                    null, where, whereArgs, null, null, null, null);
            // The probe cursor is closed on both branches before writing, so no read cursor stays
            // open while the write runs.
            if (cursor.getCount() < 1) {
                cursor.close();
                writeDB.execSQL(
                        "insert into contaxtInfo(nicheng,uid,mid,type,headurl,nums) values (?,?,?,?,?,?)",
                        new Object[]{

                                bean.getNichen(), bean.getUid(),
                                bean.getMid(), bean.getType(),
                                bean.gettHeadurl(), bean.nums});

                Log.i("login", "insertid" + bean.toString());
                Log.i("aaa", "插入联系人数据成功" + bean.getNichen());
            } else {
                cursor.close();

                ContentValues updatedValues = new ContentValues();
                updatedValues.put("nicheng", bean.getNichen());
                updatedValues.put("headurl", bean.gettHeadurl());
                updatedValues.put("type", bean.getType());
                // nums is a public field read directly; the other values come through getters.
                updatedValues.put("nums", bean.nums);

                writeDB.update("contaxtInfo",
                        updatedValues, where, whereArgs);
                Log.i("login", "updateid" + bean.toString());

                Log.i("lmj", "更新联系人数据成功");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新备注
    public void updateUserRemark2Contaxt(ContaxtBean bean) {
        // Changes only the nickname of an existing row. If no row matches mid and uid, the update
        // changes nothing and no row is added.
        try {
            String where = "  mid = ? and uid = ?";
            ContentValues updatedValues = new ContentValues();
            updatedValues.put("nicheng", bean.getNichen());
            writeDB.update("contaxtInfo", updatedValues,
                    where, args(bean.getMid(), bean.getUid()));

            Log.i("lmj", "更新联系人数据成功" + bean.getNichen());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新群成员数量
    public void updateGroupPresonNums2Contaxt(ContaxtBean bean) {
        // Changes only nums for the mid and uid row. A missing row means nothing is written.
        try {
            String where = "  mid = ? and uid = ?";

            ContentValues updatedValues = new ContentValues();
            updatedValues.put("nums", bean.nums);
            writeDB.update("contaxtInfo", updatedValues,
                    where, args(bean.getMid(), bean.getUid()));

            Log.i("lmj", "更新联系人数据成功" + bean.getNichen());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 非好友表
    public void addUserInfo2UnFriendContaxt(ContaxtBean bean) {
        // Works like addUserInfo2Contaxt but for non-friend contacts, so it has no nums column to
        // write.
        try {

            String where = "  mid = ? and uid = ?";
            String[] whereArgs = args(bean.getMid(), bean.getUid());

            Cursor cursor = readDB.query(
                    "nfamiliarcontaxtTable", null, where,
                    whereArgs, null, null, null, null);
            if (cursor.getCount() < 1) {
                cursor.close();
                writeDB.execSQL(
                        "insert into nfamiliarcontaxtTable(nicheng,uid,mid,type,headurl) values (?,?,?,?,?)",
                        new Object[]{

                                bean.getNichen(), bean.getUid(),
                                bean.getMid(), bean.getType(),
                                bean.gettHeadurl()});

                Log.i("aaa", "插入陌生人联系人数据成功" + bean.getNichen());
            } else {
                cursor.close();
                ContentValues updatedValues = new ContentValues();
                updatedValues.put("nicheng", bean.getNichen());
                updatedValues.put("headurl", bean.gettHeadurl());
                updatedValues.put("type", bean.getType());

                writeDB.update("nfamiliarcontaxtTable",
                        updatedValues, where, whereArgs);
                Log.i("lmj", "更新陌生人联系人数据成功");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除与某个用户或群的聊天记录
    public void deleteUserChat(String mid, String uid, String type) {
        // Removes a single chat in both directions between mid and uid. Any other type removes
        // every message that uid sent or received, whichever account the rows belong to.
        try {
            if ("1".equals(type)) {// 单人聊天
                writeDB.execSQL("delete  from chatmsgInfo where  (sid = ?"
                        + " and rid = ? )"
                        + " or   ( sid = ? and rid = ?)",
                        args(mid, uid, uid, mid));
            } else {// 群，车队
                writeDB.execSQL("delete  from chatmsgInfo where sid= ? or rid= ?",
                        args(uid, uid));
            }
            Log.i("lmj", "删除单个聊天列表信息成功，好友id：" + uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除一个用户，好友，群和组
    public void deleteOneUserInfo2Contaxt(String mid, String uid, String type) {
        // Deletes the contact row, then its messages, then its recent-conversation entry. The two
        // helpers catch their own errors, so a failure in one does not stop the next, but a
        // failure here skips both.
        try {
            writeDB.execSQL("delete  from contaxtInfo where uid= ? and mid= ?",
                    args(uid, mid));

            // 删除聊天记录
            deleteUserChat(mid, uid, type);

            // 删除正在聊天列表
            deleteUser2ChatingList(mid, uid);
            Log.i("lmj", "删除单个好友成功，好友id：" + uid + "mid:" + mid + "type:"
                    + type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除一个用户,非好友表
    public void deleteOneUserInfo2UnFriendContaxt(String mid, String uid) {
        // Removes only the non-friend contact row; messages and the recent-conversation entry
        // stay.
        try {
            writeDB.execSQL("delete  from nfamiliarcontaxtTable where uid= ? and mid= ?",
                    args(uid, mid));
            Log.i("lmj", "删除陌生人单个好友成功，好友id：" + uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除所有好友资料
    public void deleteAllUserInfo2Contaxt() {
        // The owner id comes from the stored login preference rather than a parameter. Only type
        // '1' rows are removed, so groups remain.
        String uid = PreferencesUtil.getString(Logininfo.UID);
        try {

            writeDB.execSQL("delete  from contaxtInfo where mid= ? and type = '1' ",
                    args(uid));
            Log.i("lmj", "删除所有好友成功" + uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除所有组资料
    public void deleteAllUserGroup2Contaxt() {
        // Uses the same stored owner id and removes only type '2' and '3' rows, so friends remain.
        String uid = PreferencesUtil.getString(Logininfo.UID);
        try {
            writeDB.execSQL("delete  from contaxtInfo where mid= ? and ( type = '2' or type='3' ) ",
                    args(uid));
            Log.i("lmj", "删除所有群和车队" + uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查询某个用户的所有好友
    public ArrayList<ContaxtBean> selectUserInfo2Contaxt(String mid) {
        // Returns the type '1' contacts owned by mid. An exception yields whatever had been
        // collected before it.
        ArrayList<ContaxtBean> beanlist = new ArrayList<ContaxtBean>();
        try {
            String where = "  mid = ? and type = '1'";
            String order = null;

            Cursor cursor = readDB.query("contaxtInfo",
                    null, where, args(mid), null, null, order, null);
            Log.i("aaa", "查询selectUserInfo2Contaxt--where" + where);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String uID = cursor.getString(cursor
                            .getColumnIndex("uid"));
                    Log.i("aaa", "查询sID" + uID);

                    String nc = cursor.getString(cursor
                            .getColumnIndex("nicheng"));

                    String hl = cursor.getString(cursor
                            .getColumnIndex("headurl"));

                    String type = cursor.getString(cursor
                            .getColumnIndex("type"));
                    String nums = cursor.getString(cursor
                            .getColumnIndex("nums"));

                    // The constructor takes avatar, nickname, uid, owner mid and type in that
                    // order; the owner comes from the parameter, not the row.
                    ContaxtBean cmb = new ContaxtBean(hl, nc, uID, mid, type);
                    cmb.nums = nums;

                    beanlist.add(cmb);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return beanlist;
    }

    // 查询所有组
    public ArrayList<ContaxtBean> selectUserGroup2Contaxt(String mid) {
        // Same as selectUserInfo2Contaxt but for type '2' and '3' rows.
        ArrayList<ContaxtBean> beanlist = new ArrayList<ContaxtBean>();
        try {
            String where = "  mid = ? and (type = '2' or type = '3' )";
            String order = null;

            Cursor cursor = readDB.query("contaxtInfo",
                    null, where, args(mid), null, null, order, null);
            Log.i("aaa", "查询selectUserInfo2Contaxt--where" + where);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String uID = cursor.getString(cursor
                            .getColumnIndex("uid"));
                    Log.i("aaa", "查询sID" + uID);

                    String nc = cursor.getString(cursor
                            .getColumnIndex("nicheng"));

                    String hl = cursor.getString(cursor
                            .getColumnIndex("headurl"));

                    String type = cursor.getString(cursor
                            .getColumnIndex("type"));
                    String nums = cursor.getString(cursor
                            .getColumnIndex("nums"));
                    ContaxtBean cmb = new ContaxtBean(hl, nc, uID, mid, type);
                    cmb.nums = nums;
                    beanlist.add(cmb);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return beanlist;
    }

    // 查询其中一个信息,这个是查询好友表
    public ContaxtBean selectOneUserInfo2Contaxt(String mid, String uid) {
        // Returns null when no row matches or the query throws. If several rows share mid and uid,
        // the last one read wins.
        ContaxtBean cmb = null;
        try {

            String where = "  mid = ? and uid = ?";
            String order = null;

            Cursor cursor = readDB.query("contaxtInfo",
                    null, where, args(mid, uid), null, null, order, null);

            if (cursor != null) {

                // Each pass replaces the result, which is why the last row is returned.
                while (cursor.moveToNext()) {
                    String uID = cursor.getString(cursor
                            .getColumnIndex("uid"));
                    Log.i("aaa", "查询sID" + uID);

                    String nc = cursor.getString(cursor
                            .getColumnIndex("nicheng"));

                    String hl = cursor.getString(cursor
                            .getColumnIndex("headurl"));

                    String type = cursor.getString(cursor
                            .getColumnIndex("type"));
                    String nums = cursor.getString(cursor
                            .getColumnIndex("nums"));
                    cmb = new ContaxtBean(hl, nc, uID, mid, type);
                    cmb.nums = nums;
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cmb;
    }

    // 查询其中一个信息,这个是查询非好友表
    public ContaxtBean selectOneUserInfo2UnFriendContaxt(String mid, String uid) {
        // Looks up the non-friend table the same way. nums is left unset because that table does
        // not store it.
        ContaxtBean cmb = null;
        try {

            String where = "  mid = ? and uid = ?";
            String order = null;

            Cursor cursor = readDB.query(
                    "nfamiliarcontaxtTable", null, where,
                    args(mid, uid), null, null, order, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    String uID = cursor.getString(cursor
                            .getColumnIndex("uid"));
                    Log.i("aaa", "查询sID" + uID);

                    String nc = cursor.getString(cursor
                            .getColumnIndex("nicheng"));

                    String hl = cursor.getString(cursor
                            .getColumnIndex("headurl"));

                    String type = cursor.getString(cursor
                            .getColumnIndex("type"));
                    // The last matching row replaces any earlier one.
                    cmb = new ContaxtBean(hl, nc, uID, mid, type);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cmb;
    }

    // 添加一个用户到正在聊天列表
    // mid和uid不能为962666
    public void addUser2ChatingList(String mid, String uid, String nichen,
                                    String gnichen, String type, String msg, String headurl, String date) {
        // Upserts the recent-conversation entry keyed on mid and uid. Repeated calls update the
        // preview text and date in place instead of adding rows.
        try {
            Log.i("lmj", "本地mid" + mid + "," + headurl);
            // Entries where either id equals this fixed value are never stored; the call only logs
            // and returns.
            if ("962666".equals(mid) || "962666".equals(uid)) {
                Log.i("lmj", "962666不能插入正在聊天列表");
            } else {
                String where = "  mid = ? and uid = ?";
                String[] whereArgs = args(mid, uid);

                Cursor cursor = readDB.query("chatingInfo",
                        null, where, whereArgs, null, null, null, null);
                // A count below 1 means no entry exists yet for this pair, so a new row is
                // inserted.
                if (cursor.getCount() < 1) {
                    cursor.close();
                    writeDB.execSQL(
                            "insert into chatingInfo(uid,nicheng,mid,msg,type,headurl,gnicheng,date) values (?,?,?,?,?,?,?,?)",
                            new Object[]{

                                    uid, nichen, mid, msg, type,
                                    headurl, gnichen, date});

                    Log.i("lmj", "插入正在聊天表成功");

                } else {
                    cursor.close();
                    // Every display field is overwritten, so passing null for one of them stores
                    // null.
                    ContentValues updatedValues = new ContentValues();
                    updatedValues.put("nicheng", nichen);
                    updatedValues.put("gnicheng", gnichen);
                    updatedValues.put("msg", msg);
                    updatedValues.put("type", type);
                    updatedValues.put("headurl", headurl);
                    updatedValues.put("date", date);
                    int a = writeDB.update("chatingInfo",
                            updatedValues, where, whereArgs);

                    Log.i("updatechating", "更新正在聊天表成功a" + a + "nichen" + nichen
                            + "gnichen" + gnichen + "type" + type + "where" + where);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查询正在聊天列表
    public ArrayList<ChatingMsgBean> getChatingListInfo(String mid) {

        // Lists mid's conversations newest first by the stored date text, so the order depends on
        // that text sorting the same way as time.
        String where = "  mid = ?";
        // Sorting is done on the date column as stored, not as a parsed time.
        String order = "date desc";

        Cursor cursor = readDB.query("chatingInfo", null,
                where, args(mid), null, null, order, null);

        ArrayList<ChatingMsgBean> cmb = new ArrayList<ChatingMsgBean>();
        if (cursor != null) {
            while (cursor.moveToNext()) {

                String uid = cursor.getString(cursor
                        .getColumnIndex("uid"));
                // Display data comes from the friend/group table. An entry with no contact row
                // gets blank text and an empty type.
                ContaxtBean cb = selectOneUserInfo2Contaxt(mid, uid);
                if (cb == null) {
                    cb = new ContaxtBean("", "", "", "", "");
                }
                String mmid = cursor.getString(cursor
                        .getColumnIndex("mid"));

                // The stored nicheng and gnicheng columns are not read; both displayed names come
                // from the contact's nickname.
                String nichen = cb.getNichen();
                String gnichen = cb.getNichen();
                String headurl = cb.gettHeadurl();

                String msg = cursor.getString(cursor
                        .getColumnIndex("msg"));
                // Taking the type from the contact means an entry without a contact row is counted
                // with the single-chat filter in getInfoUnReadInBackgroud.
                String type = cb.getType();
                String date = cursor.getString(cursor
                        .getColumnIndex("date"));

                // Fetches every unread row just to take its size. For a single chat this counts
                // messages from uid to mid; for groups, messages addressed to uid.
                int sum = getInfoUnReadInBackgroud(uid, mid, type).size();
                // An entry whose uid equals the owner's own id is dropped from the list, though it
                // is still logged below.
                if (!mid.equals(uid)) {
                    ChatingMsgBean chatingBean = new ChatingMsgBean(mid, uid,
                            type, msg, sum, headurl, nichen, gnichen);
                    chatingBean.setDate(date);
                    chatingBean.nums = cb.nums;
                    cmb.add(chatingBean);
                }

                Log.i("lmj", "查询正在聊天列表：" + mmid + "," + uid + "," + nichen + ","
                        + msg + "," + type + "," + sum + "headurl:" + headurl);

            }
        }
        cursor.close();
        return cmb;
    }

    // 删除一个聊天室列表
    public void deleteUser2ChatingList(String mid, String uid) {
        // Removes only the recent-conversation entry; messages and contacts are kept.
        try {
            writeDB.execSQL("delete  from chatingInfo where   mid = ? and uid = ?",
                    args(mid, uid));

            Log.i("aaa", "删除聊天列表成功" + uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 添加一条分享信息
    public synchronized boolean insertShare(String key, String value) {
        // Stores value under key, updating when the key already exists. Returns false only when an
        // exception is caught.
        try {
            String where = "  key = ?";
            String[] whereArgs = args(key);

            Cursor cursor = readDB.query("shareInfo",
                    null, where, whereArgs, null, null, null, null);
            if (cursor.getCount() < 1) {
                cursor.close();
                writeDB.execSQL("insert into shareInfo(key,value) values (?,?)",
                        new Object[]{key, value});

                Log.i("lmj", "插入表成功" + key + "," + value);
            } else {
                cursor.close();
                ContentValues updatedValues = new ContentValues();
                // Rewriting key with the value it already holds leaves the key unchanged; only
                // value actually changes.
                updatedValues.put("key", key);
                updatedValues.put("value", value);

                writeDB.update("shareInfo",
                        updatedValues, where, whereArgs);
                Log.i("updatechating", "更新表成功" + key + "," + value);
            }

            // Reached after either branch, so true covers both a new key and an update.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    // 获取分享消息
    public synchronized String getShare(String key, String defaultvalue) {
        // Returns defaultvalue when the key is absent or an exception is caught.
        String res = defaultvalue;
        try {

            String where = "  key = ?";

            Cursor cursor = readDB.query("shareInfo",
                    null, where, args(key), null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows share the key, the last one read is returned.
                while (cursor.moveToNext()) {
                    res = cursor.getString(cursor
                            .getColumnIndex("value"));

                }
            }
            cursor.close();
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return res;
        }

    }

    /**
     * Turns each value into its String.valueOf text for binding, so a null becomes the four-letter
     * text "null" and not SQL NULL, and numbers bind as their decimal text.
     */
    private static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    // 关闭db
    public void closedb() {
        // Closes both shared static handles. Because getInstance keeps returning the same object,
        // later calls go through these closed handles.
        try {
            readDB.close();
            writeDB.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
