/*
 * Turns an XML string into a list of VIPInfomation records using a pull parser. Each items element
 * starts a new record, the text inside each recognised child tag fills one field of that record,
 * and the closing items tag appends the record to the list. The only parsing state is the list and
 * the record being filled, and both are local to the single static call.
 */
package com.jaldalia.cw.modle;

import android.util.Log;
import android.util.Xml;

import com.jaldalia.cw.bean.VIPInfomation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 放行车辆解析类
 */
public class VIPCarNumbersParser {
    /**
     * Returns null if reading fails before the START_DOCUMENT event creates the list. Any later
     * exception stops parsing and returns only the records completed so far. A recognised child
     * tag outside an items element throws this way, because no record exists to fill.
     */
    public static List<VIPInfomation> parse(String xml) {
        List<VIPInfomation> list = null;
        VIPInfomation vipInfo = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            InputStream inStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            parser.setInput(inStream, "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    list = new ArrayList<VIPInfomation>();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("items")) {
                        vipInfo = new VIPInfomation();
                    } else if (parser.getName().equals("id")) {
                        // One next() moves onto the element's text. For an empty element such as
                        // <id/>, the next event is the end tag, and getText there gives null, so
                        // the field becomes null.
                        parser.next();
                        vipInfo.id = parser.getText();
                        Log.d("jaldalia", String.valueOf(parser.getText()));
                    } else if (parser.getName().equals("driverliscense")) {
                        parser.next();
                        vipInfo.driverliscense = parser.getText();
                    } else if (parser.getName().equals("carnumber")) {
                        parser.next();
                        vipInfo.carnumber = parser.getText();
                    } else if (parser.getName().equals("cartype")) {
                        parser.next();
                        vipInfo.cartype = parser.getText();
                    } else if (parser.getName().equals("bizmobile")) {
                        parser.next();
                        vipInfo.bizmobile = parser.getText();
                    } else if (parser.getName().equals("status")) {
                        parser.next();
                        vipInfo.status = parser.getText();
                    } else if (parser.getName().equals("clsbdh")) {
                        parser.next();
                        vipInfo.vehicleIdentificationNumber = parser.getText();
                    } else if (parser.getName().equals("archiveNumber")) {
                        parser.next();
                        vipInfo.archiveNumber = parser.getText();
                    } else if (parser.getName().equals("flag")) {
                        parser.next();
                        vipInfo.flag = parser.getText();
                    } else if (parser.getName().equals("remark")) {
                        parser.next();
                        vipInfo.desc = parser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("items")) {
                        // The record is added only when its closing tag arrives, then cleared.
                        // Child tags met before the next items element therefore have no record to
                        // fill.
                        list.add(vipInfo);
                        vipInfo = null;
                    }
                    break;
                default:
                    break;
                }
                // After a branch above has already stepped onto the text, this next() moves past
                // it to the element's end tag. Each field element is thus consumed in two steps.
                eventType = parser.next();
            }
        } catch (Exception e) {
        }

        return list;
    }
}
