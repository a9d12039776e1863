/*
 * Turns raw replies from an electrical distribution box, its LAN endpoint and a server into the
 * app's model objects, with one static method per kind of reply. Each method takes the reply text
 * and falls back to empty strings or defaults for missing fields. Each one also catches parse
 * exceptions, so a bad reply gives a partly filled or empty result instead of an error. Several
 * methods write into shared static state in StaticDatas, such as the current device, channel maps
 * and account data, and the real-time parser also keeps two local databases in step. Call order
 * therefore matters: StaticDatas.deviceData, which analyticalHTTPGetDeviceData creates, must hold
 * a login id before analyticalRealTimeData registers a named channel. Several parsers first
 * rewrite a bare top-level array into a {"data":[...]} object, so one parse path serves both
 * shapes.
 */
package com.alvilix.toole;

import android.content.Context;

import com.alvilix.common.StaticDatas;
import com.alvilix.db.ControlSwitchsDB;
import com.alvilix.db.WiringDB;
import com.alvilix.model.AccountAlarmData;
import com.alvilix.model.AccountInforData;
import com.alvilix.model.AccountLoginData;
import com.alvilix.model.AlarmData;
import com.alvilix.model.AlarmRecData;
import com.alvilix.model.ChannelData;
import com.alvilix.model.ChartData;
import com.alvilix.model.DeviceData;
import com.alvilix.model.EleApplData;
import com.alvilix.model.EleApplRecData;
import com.alvilix.model.ElectricityData;
import com.alvilix.model.ElectricityRecData;
import com.alvilix.model.LeakData;
import com.alvilix.model.RealTimeData;
import com.alvilix.model.TimerData;
import com.alvilix.model.TimerRecData;
import com.alvilix.model.UptownAlarmData;
import com.alvilix.model.WeatherData;
import com.alvilix.model.WifiData;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 数据解析工具类
 */
public class AnalyticalTooles {

    /**
     * Every method here is static and keeps no instance state, so callers never need an instance
     * to use them.
     */
    public AnalyticalTooles() {

    }

    /**
     * LINK 返回登入数据包
     *
     * @param info 数据包
     * @return 是否添加设备成功
     */
    public static boolean analyticalHTTPGetDeviceData(String info) {
        // Stays false unless the XML parses, its broadcast time is recent and it carries a
        // non-empty ip; any exception thrown while parsing also leaves it false.
        boolean add = false;
        // An empty reply skips parsing entirely; info itself must not be null, because equals is
        // called on it before any guard or try block.
        if (!info.equals("")) {
            Calendar time = Calendar.getInstance();//当前时间
            Calendar timeMax = Calendar.getInstance();//时间比较
            // edittime must match this exact pattern; text in any other form makes parse throw,
            // and the catch below turns that into a false result.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                /*XPath获取XMLDOM节点信息*/
                XPathFactory seniorXPath = XPathFactory.newInstance();
                XPath xpath = seniorXPath.newXPath();
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // Entity references are left unexpanded, and next the parser is asked to refuse
                // any DOCTYPE declaration; a parser that lacks that feature throws
                // ParserConfigurationException, which is ignored so parsing still goes ahead
                // without it.
                documentBuilderFactory.setExpandEntityReferences(false);
                try {
                    documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    //解析器不支持该特性时忽略
                }
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                // The reply string is turned back into bytes with the platform default charset
                // before the DOM parser reads it.
                Document xmldom = documentBuilder.parse(new ByteArrayInputStream(info.getBytes()));
                // XPath string evaluation gives an empty string when the node is absent, and an
                // empty edittime then fails date parsing and ends in the catch with a false
                // result.
                String updateTime = (String) xpath.evaluate("/LINK/edittime", xmldom, XPathConstants.STRING);//广播时间
                Date updateDate = dateformat.parse(updateTime);
                timeMax.setTime(updateDate);
                // Moving the current time back ten minutes gives the cutoff, and the packet counts
                // only when edittime is strictly after it. Example: at 12:00 the cutoff is 11:50,
                // so an edittime of 11:55 is accepted and one of 11:45 is rejected.
                time.add(Calendar.MINUTE, -10);//广播时间,不超过10分钟
                if (time.compareTo(timeMax) < 0) {
                    String mac = (String) xpath.evaluate("/LINK/mac", xmldom, XPathConstants.STRING);//电箱节点ID
                    String ip = (String) xpath.evaluate("/LINK/ip", xmldom, XPathConstants.STRING);//IP
                    String port = (String) xpath.evaluate("/LINK/port", xmldom, XPathConstants.STRING);//端口号
                    // Only an empty ip rejects the packet; mac and port are not checked, so either
                    // can be stored empty.
                    if (!ip.equals("")) {
                        // Replaces the shared current-device object as a whole, dropping anything
                        // set on the earlier one; later parsers read the login id from this
                        // instance and write failure messages onto it.
                        StaticDatas.deviceData = new DeviceData();
                        StaticDatas.deviceData.setLoginId(mac);
                        StaticDatas.deviceData.setIp(ip);
                        StaticDatas.deviceData.setPort(port);
                        add = true;
                    }
                }
            } catch (Exception e) {
                add = false;
            }
        }
        return add;
    }

    /**
     * 登入请求返回json:{"code":0}
     *
     * @param json         服务器返回的json数据
     * @param isAdd        是否是添加设备
     * @param isLAN        是否是局域网登入
     * @param isLogin      是否是登入过程
     * @param responseCode 服务器响应码
     * @return 是否登入成功
     */
    public static boolean analyticalLoginData(String json, boolean isAdd, boolean isLAN, boolean isLogin, int responseCode) {
        // Returns true only for an HTTP 200 reply whose JSON code reads "0". Every other outcome
        // returns false, with the reason, if any, left in the shared device's fail message.
        boolean login = false;
        // A non-200 status fails at once; the fail message is written only during a login attempt,
        // so other callers leave any earlier message in place.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            login = false;
            if (StaticDatas.deviceData != null && isLogin) {
                StaticDatas.deviceData.setFailMessage("连接失败");
            }
            return login;
        }
        // Clears the previous failure before parsing, so a success leaves no stale message, and a
        // failure branch that sets nothing also reports no text.
        if (StaticDatas.deviceData != null) {
            StaticDatas.deviceData.setFailMessage(null);
        }
        // An empty body returns false with the fail message already cleared.
        if (!json.equals("")) {
            // LAN and server replies report failures differently: the LAN branch always records a
            // message and falls back to a fixed text, while the server branch records one only
            // when the reply has a message field.
            if (isLAN) {
                // The field test is a plain text search, so a "code" key nested anywhere in the
                // reply also passes; a reply without that text counts as a failed login.
                if (json.indexOf("\"code\":") != -1) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        // getString returns a numeric code as text, so both {"code":0} and
                        // {"code":"0"} compare equal to "0" here.
                        String code = jsonObj.getString("code");
                        if (code != null && !code.equals("0")) {
                            if (StaticDatas.deviceData != null) {
                                String message = "连接失败";
                                // The server's own message is read only when the reply text
                                // contains a message key; otherwise the default connection-failed
                                // text stays.
                                if (json.indexOf("\"message\":") != -1) {
                                    message = jsonObj.getString("message");
                                }
                                // An empty server message is replaced by a fixed text chosen by
                                // isAdd: the save-failed text (保存失败) while adding a device, and
                                // the connection-failed text otherwise.
                                if (message == null || message.length() == 0) {
                                    if (isAdd) {
                                        message = "保存失败";
                                    } else {
                                        message = "连接失败";
                                    }
                                }
                                StaticDatas.deviceData.setFailMessage(message);
                            }
                        } else {
                            login = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A LAN reply without any code field is treated as a failed connection,
                    // recorded only during a login attempt.
                    if (StaticDatas.deviceData != null && isLogin) {
                        StaticDatas.deviceData.setFailMessage("连接失败");
                    }
                }
            } else {
                if (json.indexOf("\"code\":") != -1) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        String code = jsonObj.getString("code");
                        if (code != null && code.equals("0")) {
                            login = true;
                        } else {
                            // Without a message field the failure is reported with no text,
                            // because the message was cleared before parsing began.
                            if (json.indexOf("\"message\":") != -1) {
                                String message = jsonObj.getString("message");
                                if (message != null) {
                                    // Any server message that mentions being offline (不在线) is
                                    // rewritten to one fixed text saying the connected box is
                                    // offline; other messages pass through unchanged.
                                    if (message.indexOf("不在线") != -1) {
                                        message = "您连接的电箱不在线";
                                    }
                                }
                                if (StaticDatas.deviceData != null) {
                                    StaticDatas.deviceData.setFailMessage(message);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (StaticDatas.deviceData != null && isLogin) {
                        StaticDatas.deviceData.setFailMessage("连接失败");
                    }
                }
            }
        }
        return login;
    }

    /**
     * 刷新实时数据
     * 0,{"data":[{"aA":6.56,"aLd":6.56,"aT":0,"aV":210.22,"aW":1352.16,"addr":6,"alarm":0, "enablenetctrl":true,"model":"JZK-L6S","mxdw":1957,"mxgg":1907,"mxgl":85,"mxgw":-9,"mxgy":997,"mxld":11,"mxqy":0,"oc":true,"version":"A1.91E1"}],"hardware":"V1.7","mac":"860101  000902","ssid":"860101  000902","version":"A1.91E2"}
     * 1,{"data":[{"aA":6.56,"aLd":6.56,"aT":0,"aV":210.22,"aW":1352.16,"addr":6,"alarm":0, "enablenetctrl":true,"model":"JZK-L6S","mxdw":1957,"mxgg":1907,"mxgl":85,"mxgw":-9,"mxgy":997,"mxld":11,"mxqy":0,"oc":true,"version":"A1.91E1"}],"hardware":"V1.7","mac":"860101  000902","ssid":"860101 000902","version":"A1.91E2"}
     * 2,{"data":[{"aA":7.25,"aLd":0.13,"aT":0,"aV":220.5,"aW":1306.96,"addr":9,"oc":true},{"aA":7.25,"aLd":0.13,"aT":0,"aV":220.5, "aW":1306.96,"addr":10,"oc":true},{"aA":7.25,"aLd":0.13, "aT":0,"aV":220.5,"aW":1306.96,"addr":11,"oc":true},{"aA":7.25, "aLd":0.13,"aT":0,"aV":220.5,"aW":1306.96,"addr":12,"oc":true}]} null*null
     */
    public static RealTimeData analyticalRealTimeData(String json, Context context) {
        // Single accumulator for this reply: channel entries, total-road entries, line entries,
        // device identity and clock are all added to it as parsing proceeds.
        RealTimeData realTimeData = new RealTimeData();

        /*开闭合状态数据库*/
        ControlSwitchsDB controlSwitchsDB = new ControlSwitchsDB(context);
        // Both databases are opened before parsing and closed just before returning; every
        // registered channel below may read or write them.
        controlSwitchsDB.open();

        /*接线关系数据表*/
        WiringDB wiringDB = new WiringDB(context);
        wiringDB.open();

        // Any reply carrying a code field gets a single-space verId even when no channel data
        // follows, so that marker alone does not mean channels were parsed.
        if (json.length() > 0) {
            if (json.indexOf("\"code\":") != -1) {
                realTimeData.setVerId(" ");
            }
        }
        // Two reply shapes are accepted: a flat "data" array with lower-case field names, or a
        // "distributbox" object whose "Breakers" map holds per-channel objects with upper-case
        // names. A reply that matches neither returns a result with no channels.
        if (!json.equals("")) {
            if (json.indexOf("\"data\":[") != -1) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // Device time and time zone come from an optional deviceinfo object inside a
                    // try of its own, so a reply without it still reaches the channel loop;
                    // getJSONObject throws rather than returning null when the key is missing.
                    JSONObject dict = jsonObj.getJSONObject("deviceinfo");
                    if (dict != null) {
                        String datetime = dict.getString("datetime");
                        String timezoneId = dict.getString("timezoneId");
                        realTimeData.setDateTime(datetime);
                        realTimeData.setTimezoneId(timezoneId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // A reply with a data array is marked with the single-space verId again, in
                    // case it had no code field.
                    realTimeData.setVerId(" ");
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonObjs = jsonObj.getJSONArray("data");
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            JSONObject data = jsonObjs.getJSONObject(i);

                            // Each numeric field defaults to an empty string when absent and
                            // otherwise becomes the text of a double, so an integer 0 is stored as
                            // "0.0" and 6.56 as "6.56".
                            String aa = "";
                            if (data.has("aA")) {
                                aa = data.getDouble("aA") + "";//总电流A
                            }
                            String ald = "";
                            if (data.has("aLd")) {
                                ald = data.getDouble("aLd") + "";//用电量
                            }
                            String at = "";
                            if (data.has("aT")) {
                                at = data.getDouble("aT") + "";//温度
                            }
                            String av = "";
                            if (data.has("aV")) {
                                av = data.getDouble("aV") + "";//总电压V
                            }
                            String aw = "";
                            if (data.has("aW")) {
                                aw = data.getDouble("aW") + "";//总功率
                            }
                            String power = "";
                            if (data.has("power")) {
                                power = data.getDouble("power") + "";//功率
                            }
                            String mxdw = "";
                            if (data.has("mxdw")) {
                                mxdw = data.getDouble("mxdw") + "";//绝缘电阻KΩ
                            }
                            String mxgg = "";
                            if (data.has("mxgg")) {
                                // The high-power and over-current limits are cut to whole numbers
                                // before becoming text, so 1907 gives "1907" and 85.9 gives "85";
                                // the other limits keep the double form, such as "-9.0".
                                mxgg = (int) data.getDouble("mxgg") + "";//高功率设定
                            }
                            String mxgl = "";
                            if (data.has("mxgl")) {
                                mxgl = (int) data.getDouble("mxgl") + "";//过流设定
                            }
                            String mxgw = "";
                            if (data.has("mxgw")) {
                                mxgw = data.getDouble("mxgw") + "";//高温设定
                            }
                            String mxgy = "";
                            if (data.has("mxgy")) {
                                mxgy = data.getDouble("mxgy") + "";//过压设定
                            }
                            String mxld = "";
                            if (data.has("mxld")) {
                                mxld = data.getDouble("mxld") + "";//漏电设定
                            }
                            String mxqy = "";
                            if (data.has("mxqy")) {
                                mxqy = data.getDouble("mxqy") + "";//欠压设定
                            }
                            String add = "";
                            if (data.has("addr")) {
                                add = data.getInt("addr") + "";//地址
                            }
                            String alarm = "";
                            if (data.has("alarm")) {
                                alarm = data.getInt("alarm") + "";//告警（1过流，2过压，4漏电，8高温）
                            }
                            // Network control and the open state both default to true when the
                            // reply leaves them out.
                            boolean enablectrl = true;
                            if (data.has("enablenetctrl")) {
                                enablectrl = data.getBoolean("enablenetctrl");//是否允许网络控制
                            }
                            boolean oc = true;
                            if (data.has("oc")) {
                                oc = data.getBoolean("oc");//true 断开,false 闭合
                            }

                            // The per-channel mac, when present, decides further down whether this
                            // channel belongs to the logged-in device.
                            String mac = "";
                            if (data.has("mac")) {
                                mac = data.getString("mac");//设备id,用于与当前登入设备比较
                            }

                            String model = "";
                            if (data.has("model")) {
                                model = data.getString("model");//产品型号
                            }

                            String productName = "";
                            if (data.has("specification")) {
                                productName = data.getString("specification");//产品型号(规格)
                            }
                            String nodeName = "";
                            if (data.has("title")) {
                                nodeName = data.getString("title");//线路名称
                            }
                            String ver = "";
                            if (data.has("version")) {
                                ver = data.getString("version");//固件版本
                            }

                            // The control flag may arrive as a string, number or boolean; only
                            // "0", 0 or false set it to 0, and any other value, such as the string
                            // "off", leaves it at 1.
                            int control = 1;
                            if (data.has("control") && data.get("control") != null) {//回路控制开关 1==on 0==off
                                if (data.get("control") instanceof String) {
                                    String str = data.getString("control");
                                    if (str != null && str.equals("0")) {
                                        control = 0;
                                    }
                                } else if (data.get("control") instanceof Number) {
                                    // getInt truncates a fractional number, so a control value of
                                    // 0.5 also switches control to 0.
                                    int num = data.getInt("control");
                                    if (num == 0) {
                                        control = 0;
                                    }
                                } else if (data.get("control") instanceof Boolean) {
                                    boolean bo = data.getBoolean("control");
                                    if (bo) {
                                        control = 1;
                                    } else {
                                        control = 0;
                                    }
                                }
                            }
                            // Visibility follows the same rules as control: it becomes 0 only for
                            // "0", 0 or false and otherwise stays 1.
                            int visibility = 1;
                            if (data.has("visibility") && data.get("visibility") != null) {//回路控制可见 1==可见 0==不可见
                                if (data.get("visibility") instanceof String) {
                                    String str = data.getString("visibility");
                                    if (str != null && str.equals("0")) {
                                        visibility = 0;
                                    }
                                } else if (data.get("visibility") instanceof Number) {
                                    int num = data.getInt("visibility");
                                    if (num == 0) {
                                        visibility = 0;
                                    }
                                } else if (data.get("visibility") instanceof Boolean) {
                                    boolean bo = data.getBoolean("visibility");
                                    if (bo) {
                                        visibility = 1;
                                    } else {
                                        visibility = 0;
                                    }
                                }
                            }

                            String totalChannelId = ""; //总回路地址
                            // A string id is kept as given, and a number becomes its integer text;
                            // any other type, such as a boolean, leaves the id empty, which for a
                            // registered channel deletes its wiring row further down.
                            if (data.has("totalChannelId") && data.get("totalChannelId") != null) {
                                if (data.get("totalChannelId") instanceof String) {
                                    totalChannelId = data.getString("totalChannelId");
                                } else if (data.get("totalChannelId") instanceof Number) {
                                    int num = data.getInt("totalChannelId");
                                    totalChannelId = num + "";
                                }
                            }

                            // Power factor defaults to empty and can be replaced below by the
                            // phase value when the line type is 380.
                            String a_cosinp = ""; //功率因素(A相)
                            if (data.has("aPF")) {
                                a_cosinp = data.getDouble("aPF") + "";
                            }

                            // Lines default to type "220"; getString turns a numeric lineType of
                            // 380 into "380", so both forms select the phase branch.
                            String type = "220";
                            if (data.has("lineType")) {//电线类型:若字段等于380，则证明是相线
                                type = data.getString("lineType");
                            }
                            if (type != null && type.equals("380")) {
                                // For type 380 each g-prefixed field replaces its a-prefixed
                                // counterpart only when it is present. A reply with gA but no gV
                                // therefore mixes the phase current with the a-prefixed voltage.
                                if (data.has("gA")) {//当类型等于380时，获取相线基本数据
                                    aa = data.getDouble("gA") + "";//总电流A
                                }
                                if (data.has("gLd")) {
                                    ald = data.getDouble("gLd") + "";//用电量
                                }
                                if (data.has("gT")) {
                                    at = data.getDouble("gT") + "";//温度
                                }
                                if (data.has("gV")) {
                                    av = data.getDouble("gV") + "";//总电压V
                                }
                                if (data.has("gW")) {
                                    aw = data.getDouble("gW") + "";//总功率
                                }
                                if (data.has("gPF")) {
                                    a_cosinp = data.getDouble("gPF") + "";//功率因素
                                }
                            }

                            // A non-empty state from Tooles.channelState for this address
                            // overrides the reported open state: the text "true" gives true and
                            // any other text gives false. A null or empty result keeps the value
                            // from the reply.
                            String state = Tooles.channelState(add);
                            if (state != null && state.length() > 0) {
                                oc = state.equals("true");
                            }

                            if (productName != null && productName.length() > 0) {
                                // Removes every letter A in either case, not only a suffix: "63A"
                                // becomes "63", and "A63a" also becomes "63".
                                productName = productName.replace("A", "");
                                productName = productName.replace("a", "");
                            }
                            ChannelData channelData = new ChannelData();
                            channelData.setInfoId(add);
                            channelData.setName(nodeName);
                            channelData.setOc(oc);
                            channelData.setAlarm(alarm);
                            channelData.setVer(ver);
                            channelData.setModel(model);
                            channelData.setSpecification(productName);
                            channelData.setEnablectrl(enablectrl);
                            channelData.setA_v(av);
                            channelData.setA_a(aa);
                            channelData.setA_t(at);
                            channelData.setA_ld(ald);
                            channelData.setA_p(aw);
                            channelData.setPower(power);
                            channelData.setMxgy(mxgy);
                            channelData.setMxqy(mxqy);
                            channelData.setMxgw(mxgw);
                            channelData.setMxdw(mxdw);
                            channelData.setMxld(mxld);
                            channelData.setMxgl(mxgl);
                            channelData.setMxgg(mxgg);
                            channelData.setControl(control);
                            channelData.setVisibility(visibility);
                            // An id of "-1" flags the channel through setDeadLine and also adds it
                            // to the result's line list further down.
                            if (totalChannelId != null && totalChannelId.equals("-1")) {
                                channelData.setDeadLine(true);//小总表
                            }
                            channelData.setTotalChannelId(totalChannelId); //总回路地址
                            channelData.setA_cosinp(a_cosinp); //功率因素(A相)
                            channelData.setType(type); //电线类型:若字段等于380，则证明是相线

                            // Only channels with both an address and a name are registered in the
                            // result, the shared maps and the databases; unnamed or address-less
                            // entries can still reach the total-road and line lists below.
                            if (add != null && add.length() > 0 && nodeName != null && nodeName.length() > 0) {
                                // Requires StaticDatas.deviceData and its login id to be set; both
                                // sides are upper-cased, so the mac comparison ignores case.
                                String loginId1 = StaticDatas.deviceData.getLoginId().toUpperCase();
                                String loginId2 = mac;
                                if (loginId2 == null) {
                                    loginId2 = "";
                                }
                                boolean isMAC = true;
                                // An entry with no mac is taken to belong to the logged-in device.
                                // Only a non-empty, different mac skips the wiring sync, and such
                                // a channel is still added to the result and the shared maps.
                                if (loginId2.length() != 0 && !loginId1.equals(loginId2.toUpperCase())) {
                                    isMAC = false;
                                }
                                if (isMAC) {
                                    //判断是否为总表
                                    if (totalChannelId != null && totalChannelId.length() > 0) {
                                        String str = wiringDB.getTotalChannelId(add);
                                        if (str != null && str.length() > 0) {
                                            if (!totalChannelId.equals(str)) {
                                                wiringDB.update(add, totalChannelId);
                                            }
                                        } else {
                                            wiringDB.insert(add, totalChannelId);
                                        }
                                    } else {
                                        wiringDB.delete(add);
                                    }
                                    // Runs once for each matching channel rather than once per
                                    // reply, so a reply with ten such channels triggers ten
                                    // refreshes.
                                    if (StaticDatas.mainActivity != null) {
                                        StaticDatas.mainActivity.updateTotalChannelElectricity();
                                    }
                                }
                                // Only registered channels enter the result's main channel list.
                                realTimeData.setData(channelData);
                                // Each registered channel overwrites the result's device id, so it
                                // ends as the mac of the last one, or empty if that entry had
                                // none.
                                realTimeData.setDeviceId(mac);
                                // Both shared maps are keyed by address, so a repeated address in
                                // the same or a later reply replaces the earlier name and channel.
                                StaticDatas.nodeDatas.put(add, nodeName);
                                StaticDatas.channelDatas.put(add, channelData);
                                //如果开关状态有缓存，则更新数据
                                if (controlSwitchsDB.check(add)) {
                                    controlSwitchsDB.updateDevice(channelData);
                                }
                            }
                            // Channels whose model contains the fixed model marker go into the
                            // total-road list whether or not they were registered above.
                            if (model != null && model.contains("JZK2L100")) {
                                realTimeData.setTotalRoadData(channelData);
                            }
                            if (totalChannelId != null && totalChannelId.equals("-1")) {
                                realTimeData.setLineData(channelData);
                            }
                        }

                        // In this reply shape only the total-road list is sorted, and channels
                        // keep the order of the data array. The comparator puts the smaller
                        // numeric address first, so "9" comes before "10", the reverse of a plain
                        // string comparison.
                        if (realTimeData.getTotalRoadDatas().size() > 1) {
                            Collections.sort(realTimeData.getTotalRoadDatas(), new Comparator() {
                                public int compare(Object arg0, Object arg1) {
                                    ChannelData data1 = (ChannelData) arg0;
                                    ChannelData data2 = (ChannelData) arg1;
                                    String add1 = data1.getInfoId();
                                    String add2 = data2.getInfoId();
                                    if (add1 != null && add2 != null) {
                                        if (Tooles.isNumber(add1) && Tooles.isNumber(add2)) {
                                            if (Integer.parseInt(add1) < Integer.parseInt(add2)) {
                                                return -1;
                                            }
                                        }
                                    }
                                    // Any pair that is not both numeric, or not strictly
                                    // ascending, reports the first element as the greater one.
                                    return 1;
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (json.length() > 0 && json.indexOf("\"distributbox\":{") != -1) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // Device identity and clock come from serverinfo inside a try of their own; if
                    // it is missing, the breakers are still parsed and the device id keeps its
                    // default.
                    JSONObject dict = jsonObj.getJSONObject("serverinfo");
                    if (dict != null) {
                        String mac = dict.getString("mac");
                        String ssid = dict.getString("ssid");
                        String hardware = dict.getString("hardware");
                        String version = dict.getString("version");
                        String datetime = dict.getString("datetime");
                        String timezoneId = dict.getString("timezoneId");
                        realTimeData.setDeviceId(mac);
                        realTimeData.setSsID(ssid);
                        realTimeData.setHardware(hardware);
                        realTimeData.setVersion(version);
                        realTimeData.setDateTime(datetime);
                        realTimeData.setTimezoneId(timezoneId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONObject dict = jsonObj.getJSONObject("distributbox");
                    if (dict != null) {
                        dict = dict.getJSONObject("Breakers");
                        if (dict != null) {
                            // In this shape the verId marker is set only once a Breakers object is
                            // found.
                            realTimeData.setVerId(" ");
                            // Each key of the Breakers object holds one channel; the key itself is
                            // never read, and the address comes from the addr field inside.
                            Iterator keys = dict.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                JSONObject jsonObjs = dict.getJSONObject(key);

                                // Same extraction as the flat shape, with upper-case field names
                                // such as A_A, A_WP, MXGG, Alarm, EnableNetCtrl and OpenClose.
                                String aa = "";
                                if (jsonObjs.has("A_A")) {
                                    aa = jsonObjs.getDouble("A_A") + "";//总电流A
                                }
                                String ald = "";
                                if (jsonObjs.has("A_LD")) {
                                    ald = jsonObjs.getDouble("A_LD") + "";//用电量
                                }
                                String at = "";
                                if (jsonObjs.has("A_T")) {
                                    at = jsonObjs.getDouble("A_T") + "";//温度
                                }
                                String av = "";
                                if (jsonObjs.has("A_V")) {
                                    av = jsonObjs.getDouble("A_V") + "";//总电压V
                                }
                                String aw = "";
                                if (jsonObjs.has("A_WP")) {
                                    aw = jsonObjs.getDouble("A_WP") + "";//总功率
                                }
                                String power = "";
                                if (jsonObjs.has("power")) {
                                    power = jsonObjs.getDouble("power") + "";//功率
                                }
                                String mxdw = "";
                                if (jsonObjs.has("MXDW")) {
                                    mxdw = jsonObjs.getDouble("MXDW") + "";//绝缘电阻KΩ
                                }
                                String mxgg = "";
                                if (jsonObjs.has("MXGG")) {
                                    mxgg = (int) jsonObjs.getDouble("MXGG") + "";//高功率设定
                                }
                                String mxgl = "";
                                if (jsonObjs.has("MXGL")) {
                                    mxgl = (int) jsonObjs.getDouble("MXGL") + "";//过流设定
                                }
                                String mxgw = "";
                                if (jsonObjs.has("MXGW")) {
                                    mxgw = jsonObjs.getDouble("MXGW") + "";//高温设定
                                }
                                String mxgy = "";
                                if (jsonObjs.has("MXGY")) {
                                    mxgy = jsonObjs.getDouble("MXGY") + "";//过压设定
                                }
                                String mxld = "";
                                if (jsonObjs.has("MXLD")) {
                                    mxld = jsonObjs.getDouble("MXLD") + "";//漏电设定
                                }
                                String mxqy = "";
                                if (jsonObjs.has("MXQY")) {
                                    mxqy = jsonObjs.getDouble("MXQY") + "";//欠压设定
                                }
                                String add = "";
                                if (jsonObjs.has("addr")) {
                                    add = jsonObjs.getInt("addr") + "";//地址
                                }
                                String alarm = "";
                                if (jsonObjs.has("Alarm")) {
                                    alarm = jsonObjs.getInt("Alarm") + "";//告警（1过流，2过压，4漏电，8高温）
                                }
                                boolean enablectrl = true;
                                if (jsonObjs.has("EnableNetCtrl")) {
                                    enablectrl = jsonObjs.getBoolean("EnableNetCtrl");//是否允许网络控制
                                }
                                boolean oc = true;
                                if (jsonObjs.has("OpenClose")) {
                                    oc = jsonObjs.getBoolean("OpenClose");//true 断开,false 闭合
                                }

                                String model = "";
                                if (jsonObjs.has("model")) {
                                    model = jsonObjs.getString("model");//产品型号
                                }
                                String productName = "";
                                if (jsonObjs.has("specification")) {
                                    productName = jsonObjs.getString("specification");//产品型号(规格)
                                }
                                String nodeName = "";
                                if (jsonObjs.has("title")) {
                                    nodeName = jsonObjs.getString("title");//线路名称
                                }
                                String ver = "";
                                if (jsonObjs.has("version")) {
                                    ver = jsonObjs.getString("version");//固件版本
                                }

                                int control = 1;
                                if (jsonObjs.has("control") && jsonObjs.get("control") != null) {//回路控制开关 1==on 0==off
                                    if (jsonObjs.get("control") instanceof String) {
                                        String str = jsonObjs.getString("control");
                                        if (str != null && str.equals("0")) {
                                            control = 0;
                                        }
                                    } else if (jsonObjs.get("control") instanceof Number) {
                                        int num = jsonObjs.getInt("control");
                                        if (num == 0) {
                                            control = 0;
                                        }
                                    } else if (jsonObjs.get("control") instanceof Boolean) {
                                        boolean bo = jsonObjs.getBoolean("control");
                                        if (bo) {
                                            control = 1;
                                        } else {
                                            control = 0;
                                        }
                                    }
                                }
                                int visibility = 1;
                                if (jsonObjs.has("visibility") && jsonObjs.get("visibility") != null) {//回路控制可见 1==可见 0==不可见
                                    if (jsonObjs.get("visibility") instanceof String) {
                                        String str = jsonObjs.getString("visibility");
                                        if (str != null && str.equals("0")) {
                                            visibility = 0;
                                        }
                                    } else if (jsonObjs.get("visibility") instanceof Number) {
                                        int num = jsonObjs.getInt("visibility");
                                        if (num == 0) {
                                            visibility = 0;
                                        }
                                    } else if (jsonObjs.get("visibility") instanceof Boolean) {
                                        boolean bo = jsonObjs.getBoolean("visibility");
                                        if (bo) {
                                            visibility = 1;
                                        } else {
                                            visibility = 0;
                                        }
                                    }
                                }

                                String totalChannelId = ""; //总回路地址
                                if (jsonObjs.has("totalChannelId") && jsonObjs.get("totalChannelId") != null) {
                                    if (jsonObjs.get("totalChannelId") instanceof String) {
                                        totalChannelId = jsonObjs.getString("totalChannelId");
                                    } else if (jsonObjs.get("totalChannelId") instanceof Number) {
                                        int num = jsonObjs.getInt("totalChannelId");
                                        totalChannelId = num + "";
                                    }
                                }

                                String a_cosinp = ""; //功率因素(A相)
                                if (jsonObjs.has("A_PF")) {
                                    a_cosinp = jsonObjs.getDouble("A_PF") + "";
                                }

                                String type = "220";
                                if (jsonObjs.has("lineType")) {//电线类型:若字段等于380，则证明是相线
                                    type = jsonObjs.getString("lineType");
                                }
                                // Phase fields use the G_ prefix here and override the A_ values
                                // only when present, as in the flat shape.
                                if (type != null && type.equals("380")) {
                                    if (jsonObjs.has("G_A")) {//当类型等于380时，获取相线基本数据
                                        aa = jsonObjs.getDouble("G_A") + "";//总电流A
                                    }
                                    if (jsonObjs.has("G_LD")) {
                                        ald = jsonObjs.getDouble("G_LD") + "";//用电量
                                    }
                                    if (jsonObjs.has("G_T")) {
                                        at = jsonObjs.getDouble("G_T") + "";//温度
                                    }
                                    if (jsonObjs.has("G_V")) {
                                        av = jsonObjs.getDouble("G_V") + "";//总电压V
                                    }
                                    if (jsonObjs.has("G_WP")) {
                                        aw = jsonObjs.getDouble("G_WP") + "";//总功率
                                    }
                                    if (jsonObjs.has("G_PF")) {
                                        a_cosinp = jsonObjs.getDouble("G_PF") + "";//功率因素
                                    }
                                }

                                String state = Tooles.channelState(add);
                                if (state != null && state.length() > 0) {
                                    oc = state.equals("true");
                                }

                                if (productName != null && productName.length() > 0) {
                                    productName = productName.replace("A", "");
                                    productName = productName.replace("a", "");
                                }
                                ChannelData channelData = new ChannelData();
                                channelData.setInfoId(add);
                                channelData.setName(nodeName);
                                channelData.setOc(oc);
                                channelData.setAlarm(alarm);
                                channelData.setVer(ver);
                                channelData.setModel(model);
                                channelData.setSpecification(productName);
                                channelData.setEnablectrl(enablectrl);
                                channelData.setA_v(av);
                                channelData.setA_a(aa);
                                channelData.setA_t(at);
                                channelData.setA_ld(ald);
                                channelData.setA_p(aw);
                                channelData.setPower(power);
                                channelData.setMxgy(mxgy);
                                channelData.setMxqy(mxqy);
                                channelData.setMxgw(mxgw);
                                channelData.setMxdw(mxdw);
                                channelData.setMxld(mxld);
                                channelData.setMxgl(mxgl);
                                channelData.setMxgg(mxgg);
                                channelData.setControl(control);
                                channelData.setVisibility(visibility);
                                if (totalChannelId != null && totalChannelId.equals("-1")) {
                                    channelData.setDeadLine(true);//小总表
                                }
                                channelData.setTotalChannelId(totalChannelId); //总回路地址
                                channelData.setA_cosinp(a_cosinp); //功率因素(A相)
                                channelData.setType(type); //电线类型:若字段等于380，则证明是相线

                                if (add != null && add.length() > 0 && nodeName != null && nodeName.length() > 0) {
                                    String loginId1 = StaticDatas.deviceData.getLoginId().toUpperCase();
                                    // The mac compared here is the one read from serverinfo,
                                    // shared by every breaker, rather than a field of each
                                    // channel.
                                    String loginId2 = realTimeData.getDeviceId();
                                    if (loginId2 == null) {
                                        loginId2 = "";
                                    }
                                    boolean isMAC = true;
                                    if (loginId2.length() != 0 && !loginId1.equals(loginId2.toUpperCase())) {
                                        isMAC = false;
                                    }
                                    if (isMAC) {
                                        //判断是否为总表
                                        if (totalChannelId != null && totalChannelId.length() > 0) {
                                            String str = wiringDB.getTotalChannelId(add);
                                            if (str != null && str.length() > 0) {
                                                if (!totalChannelId.equals(str)) {
                                                    wiringDB.update(add, totalChannelId);
                                                }
                                            } else {
                                                wiringDB.insert(add, totalChannelId);
                                            }
                                        } else {
                                            wiringDB.delete(add);
                                        }
                                        if (StaticDatas.mainActivity != null) {
                                            StaticDatas.mainActivity.updateTotalChannelElectricity();
                                        }
                                    }
                                    realTimeData.setData(channelData);
                                    StaticDatas.nodeDatas.put(add, nodeName);
                                    StaticDatas.channelDatas.put(add, channelData);
                                    //如果开关状态有缓存，则更新数据
                                    if (controlSwitchsDB.check(add)) {
                                        controlSwitchsDB.updateDevice(channelData);
                                    }
                                }
                                if (model != null && model.contains("JZK2L100")) {
                                    realTimeData.setTotalRoadData(channelData);
                                }
                                if (totalChannelId != null && totalChannelId.equals("-1")) {
                                    realTimeData.setLineData(channelData);
                                }
                            }

                            // The breaker order from the JSON object is not relied on: both the
                            // channel list and the total-road list are sorted afterwards by
                            // numeric address, with the same comparator as the flat shape.
                            if (realTimeData.getDatas().size() > 1) {
                                Collections.sort(realTimeData.getDatas(), new Comparator() {
                                    public int compare(Object arg0, Object arg1) {
                                        ChannelData data1 = (ChannelData) arg0;
                                        ChannelData data2 = (ChannelData) arg1;
                                        String add1 = data1.getInfoId();
                                        String add2 = data2.getInfoId();
                                        if (add1 != null && add2 != null) {
                                            if (Tooles.isNumber(add1) && Tooles.isNumber(add2)) {
                                                if (Integer.parseInt(add1) < Integer.parseInt(add2)) {
                                                    return -1;
                                                }
                                            }
                                        }
                                        return 1;
                                    }
                                });
                            }

                            if (realTimeData.getTotalRoadDatas().size() > 1) {
                                Collections.sort(realTimeData.getTotalRoadDatas(), new Comparator() {
                                    public int compare(Object arg0, Object arg1) {
                                        ChannelData data1 = (ChannelData) arg0;
                                        ChannelData data2 = (ChannelData) arg1;
                                        String add1 = data1.getInfoId();
                                        String add2 = data2.getInfoId();
                                        if (add1 != null && add2 != null) {
                                            if (Tooles.isNumber(add1) && Tooles.isNumber(add2)) {
                                                if (Integer.parseInt(add1) < Integer.parseInt(add2)) {
                                                    return -1;
                                                }
                                            }
                                        }
                                        return 1;
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Closing runs after either shape, including when a JSONException was caught above, and
        // the result is returned even when it holds no channels.
        controlSwitchsDB.close();
        wiringDB.close();
        return realTimeData;
    }

    /**
     * 刷新设置器用电数据
     */
    public static EleApplData analyticalEleApplData(String json) {
        // Wraps a bare array reply in a data object so one parse path handles both shapes.
        // String.replace changes every occurrence, so [{"a":1}] becomes {"data":[{"a":1}]}, and
        // any nested [{ or }] in the text is rewritten as well. json must not be null, because the
        // contains call below sits outside this null check.
        if (json != null && json.contains("[{") && !json.contains("\"data\":[{")) {
            json = json.replace("[{", "{\"data\":[{");
            json = json.replace("}]", "}]}");
        }
        EleApplData eleApplData = new EleApplData();
        // Any reply that contains square brackets is marked with the single-space verId, even one
        // without a data array.
        if (json.contains("[") && json.contains("]")) {
            eleApplData.setVerId(" ");
        }
        if (!json.equals("")) {
            if (json.indexOf("\"data\":[") != -1) {
                try {
                    eleApplData.setVerId(" ");
                    // The shared per-channel appliance map is cleared only once a data array is
                    // found, so a reply without one leaves the old contents in place; if the
                    // rebuild fails midway, the map stays partly filled.
                    StaticDatas.channelEleAppDatas.clear();
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonObjs = jsonObj.getJSONArray("data");
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            JSONObject data = jsonObjs.getJSONObject(i);
                            String id = "";
                            if (data.has("autoid")) {
                                // Ids are read as long values, so ids beyond the int range stay
                                // exact in their text form.
                                id = data.getLong("autoid") + "";
                            }
                            String add = "";
                            if (data.has("channel")) {
                                add = data.getInt("channel") + "";
                            }
                            String type = "";
                            if (data.has("type")) {
                                type = data.getString("type");
                            }
                            String name = "";
                            if (data.has("name")) {
                                name = data.getString("name");
                            }
                            String status = "";
                            if (data.has("status")) {
                                status = data.getString("status");
                            }
                            String power = "";
                            if (data.has("power")) {
                                // Power and sleep power are truncated to whole numbers, so 1500.7
                                // becomes "1500".
                                power = (int) data.getDouble("power") + "";
                            }
                            String sleeppower = "";
                            if (data.has("sleeppower")) {
                                sleeppower = (int) data.getDouble("sleeppower") + "";
                            }
                            EleApplRecData eleApplRecData = new EleApplRecData();
                            eleApplRecData.setAutoid(id);
                            eleApplRecData.setChannel(add);
                            eleApplRecData.setType(type);
                            eleApplRecData.setName(name);
                            eleApplRecData.setPower(power);
                            eleApplRecData.setSleeppower(sleeppower);
                            eleApplRecData.setStatus(status);
                            // Each entry is appended to the result in reply order, whether or not
                            // it has a channel.
                            eleApplData.setData(eleApplRecData);

                            // add is never null here, so entries without a channel field are
                            // grouped under the empty-string key; each channel's list keeps the
                            // reply order.
                            if (add != null) {
                                List<EleApplRecData> datas = StaticDatas.channelEleAppDatas.get(add);
                                if (datas == null) {
                                    datas = new ArrayList<EleApplRecData>();
                                    datas.add(eleApplRecData);
                                    StaticDatas.channelEleAppDatas.put(add, datas);
                                } else {
                                    datas.add(eleApplRecData);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return eleApplData;
    }
    /*
    设置桌面报警状态数据包
    0,{"data":[{"autoid":27852119167469056, "datetime":"2018-10-16 10:39:24","node":"5","type":"信息","info":"通讯告警", "isread":"false"},
               {"autoid":27847350442819584,"datetime":"2018-10-16 10:28:17","node":"4","type":"信息","info":"通讯告警","isread":"false"}]}
    1,{"code":"","message":""}
    */

    /**
     * 刷新告警数据
     */
    public static AlarmData analyticalAlarmData(String json) {
        // Bare arrays are wrapped exactly as in analyticalEleApplData, and json must likewise not
        // be null.
        if (json != null && json.contains("[{") && !json.contains("\"data\":[{")) {
            json = json.replace("[{", "{\"data\":[{");
            json = json.replace("}]", "}]}");
        }
        AlarmData alarmData = new AlarmData();
        if (json.contains("[") && json.contains("]")) {
            alarmData.setVerId(" ");
        }
        if (!json.equals("")) {
            if (json.indexOf("\"data\":[") != -1) {
                try {
                    alarmData.setVerId(" ");
                    // The shared map of latest appliance state per node is rebuilt from empty on
                    // every reply that has a data array.
                    StaticDatas.eleAppStateDatas.clear();
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonObjs = jsonObj.getJSONArray("data");
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            JSONObject data = jsonObjs.getJSONObject(i);

                            String id = "";
                            if (data.has("autoid")) {
                                id = data.getLong("autoid") + "";//通知数据id
                            }
                            String date = "";
                            if (data.has("datetime")) {
                                date = data.getString("datetime");//通知时间
                            }
                            String node = "";
                            if (data.has("node")) {
                                node = data.getString("node");//线路id
                            }
                            String type = "";
                            if (data.has("type")) {
                                type = data.getString("type");//类型：信息，警告
                            }
                            String info = "";
                            if (data.has("info")) {
                                info = data.getString("info");//通知信息：通讯告警,过压告警，断电...
                            }
                            String read = "";
                            if (data.has("isread")) {
                                read = data.getString("isread");//是否阅读（还是未读）
                            }
                            String process = "";
                            if (data.has("process")) {
                                process = data.getString("process");//处理结果
                            }
                            String mac = "";
                            if (data.has("mac")) {
                                mac = data.getString("mac");//设备mac
                            }
                            // A record is built for each entry, but it reaches a list or the
                            // shared map only through the branches below.
                            AlarmRecData alarmRecData = new AlarmRecData();
                            alarmRecData.setAutoid(id);
                            alarmRecData.setDatetime(date);
                            alarmRecData.setNode(node);
                            alarmRecData.setType(type);
                            alarmRecData.setInfo(info);
                            // Boolean.parseBoolean treats only "true", in any case, as read, so a
                            // missing or different isread value counts as unread.
                            alarmRecData.setIsread(Boolean.parseBoolean(read));
                            alarmRecData.setProcess(process);
                            alarmRecData.setMac(mac);
                            // Records of type 信息 (information) are treated as on/off state
                            // reports. Other types go to the alarm list, except communication
                            // alarms, which are left out of both lists.
                            if (type != null && type.equals("信息")) {
                                //统一开关状态描述
                                if (info != null && info.length() > 0) {
                                    // Normalises the state wording so each report ends in 关 (off)
                                    // or 开 (on). Order matters: 中 is removed first, so 运行中 becomes
                                    // 运行, and 停止运行 is replaced before 运行 and 停止, so it yields 关
                                    // rather than 关开.
                                    info = info.replace("中", "");
                                    info = info.replace("停止运行", "关");
                                    info = info.replace("已停机", "关");
                                    info = info.replace("已关闭", "关");
                                    info = info.replace("停止", "关");
                                    info = info.replace("关闭", "关");
                                    info = info.replace("停机", "关");
                                    info = info.replace("运行", "开");
                                    alarmRecData.setInfo(info);
                                }

                                // Skips a record that matches the one appended just before it in
                                // node, type, normalised info and time, so only adjacent
                                // duplicates are caught. A list accepts records while it holds
                                // fewer than 31, so it can reach 31 entries.
                                if (alarmData.getStateDatas().size() > 0) {
                                    int count = alarmData.getStateDatas().size();
                                    AlarmRecData data2 = alarmData.getStateDatas().get(count - 1);
                                    String node2 = data2.getNode();
                                    String type2 = data2.getType();
                                    String info2 = data2.getInfo();
                                    String date2 = data2.getDatetime();
                                    if (!node2.equals(node) || !type2.equals(type) || !info2.equals(info) || !date2.equals(date)) {
                                        if (count < 31) {
                                            alarmData.setStateData(alarmRecData);
                                        }
                                    }
                                } else {
                                    alarmData.setStateData(alarmRecData);
                                }

                                // Builds a per-node map keyed by appliance name, found by
                                // stripping the on/off words from the normalised text. For
                                // example, 空调开 and 空调关 on node 5 share the key 空调, so only the
                                // later of the two is kept.
                                if (node != null && node.length() > 0 && info != null && info.length() > 0) {
                                    String text = info;
                                    text = text.replace("开", "");
                                    text = text.replace("关", "");
                                    text = text.replace("运行中", "");
                                    text = text.replace("待机中", "");
                                    text = text.replace("已停机", "");
                                    text = text.replace("停止运行", "");
                                    text = text.replace("停止中", "");
                                    text = text.replace("关闭中", "");
                                    text = text.replace("运行", "");
                                    text = text.replace("待机", "");
                                    text = text.replace("停止", "");
                                    text = text.replace("关闭", "");
                                    text = text.replace("停机", "");
                                    // The shared map has two levels: node id first, then appliance
                                    // name.
                                    HashMap<String, AlarmRecData> dictionary = StaticDatas.eleAppStateDatas.get(node);
                                    if (dictionary == null) {
                                        dictionary = new HashMap<String, AlarmRecData>();
                                        dictionary.put(text, alarmRecData);
                                        StaticDatas.eleAppStateDatas.put(node, dictionary);
                                    } else {
                                        AlarmRecData data2 = dictionary.get(text);
                                        if (data2 == null) {
                                            dictionary.put(text, alarmRecData);
                                        } else {
                                            String date2 = data2.getDatetime();
                                            // When either time is empty, the record seen first is
                                            // kept; otherwise a strictly later time replaces it. A
                                            // time that fails to parse throws into the outer
                                            // catch, which ends the loop and leaves the remaining
                                            // entries unread.
                                            if (date != null && date.length() > 0 && date2 != null && date2.length() > 0) {
                                                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                Date date1tmp = dateformat.parse(date);
                                                Date date2tmp = dateformat.parse(date2);
                                                if (date1tmp.after(date2tmp)) {
                                                    dictionary.put(text, alarmRecData);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (info != null && !info.equals("通讯告警")) {
                                if (alarmData.getAlarmDatas().size() > 0) {
                                    int count = alarmData.getAlarmDatas().size();
                                    AlarmRecData data2 = alarmData.getAlarmDatas().get(count - 1);
                                    String node2 = data2.getNode();
                                    String type2 = data2.getType();
                                    String info2 = data2.getInfo();
                                    String date2 = data2.getDatetime();
                                    // Alarm records are compared with their raw info text, because
                                    // the wording is normalised only for information records.
                                    if (!node2.equals(node) || !type2.equals(type) || !info2.equals(info) || !date2.equals(date)) {
                                        if (count < 31) {
                                            alarmData.setAlarmData(alarmRecData);
                                        }
                                    }
                                } else {
                                    alarmData.setAlarmData(alarmRecData);
                                }
                            }
                            // Reading stops once the lists hold exactly 30: both lists full, or
                            // the alarm list full when the raw text has no information records, or
                            // the state list full when it has no 警告 (warning) records. The search
                            // is for the literal text with no space after the colon, so a reply
                            // formatted with spaces never triggers the last two exits.
                            int count1 = alarmData.getStateDatas().size();
                            int count2 = alarmData.getAlarmDatas().size();
                            if (count1 == 30 && count2 == 30) {
                                break;
                            } else if (json.indexOf("\"type\":\"信息\"") == -1 && count2 == 30) {
                                break;
                            } else if (json.indexOf("\"type\":\"警告\"") == -1 && count1 == 30) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //状态排序
        if (alarmData.getStateDatas().size() > 1) {
            Collections.sort(alarmData.getStateDatas(), new Comparator() {
                public int compare(Object arg0, Object arg1) {
                    int flag = 0;
                    try {
                        AlarmRecData data1 = (AlarmRecData) arg0;
                        AlarmRecData data2 = (AlarmRecData) arg1;
                        String date1 = data1.getDatetime();
                        String date2 = data2.getDatetime();
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date1tmp = dateformat.parse(date1);
                        Date date2tmp = dateformat.parse(date2);
                        // Comparing the second date with the first sorts in descending order, so a
                        // record at 10:39 comes before one at 10:28.
                        flag = date2tmp.compareTo(date1tmp);
                    } catch (Exception e) {

                    }
                    return flag;
                }
            });
        }
        if (alarmData.getAlarmDatas().size() > 1) {
            Collections.sort(alarmData.getAlarmDatas(), new Comparator() {
                public int compare(Object arg0, Object arg1) {
                    int flag = 0;
                    try {
                        AlarmRecData data1 = (AlarmRecData) arg0;
                        AlarmRecData data2 = (AlarmRecData) arg1;
                        String date1 = data1.getDatetime();
                        String date2 = data2.getDatetime();
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date1tmp = dateformat.parse(date1);
                        Date date2tmp = dateformat.parse(date2);
                        flag = date2tmp.compareTo(date1tmp);
                    } catch (Exception e) {

                    }
                    return flag;
                }
            });
        }
        return alarmData;
    }

    /**
     * 刷新定时器数据
     */
    public static TimerData analyticalTimerData(String json) {

        // Bare arrays are wrapped as in the other list parsers, and json must not be null.
        if (json != null && json.contains("[{") && !json.contains("\"data\":[{")) {
            json = json.replace("[{", "{\"data\":[{");
            json = json.replace("}]", "}]}");
        }
        TimerData timerData = new TimerData();
        if (json.contains("[") && json.contains("]")) {
            timerData.setVerId(" ");
        }
        if (!json.equals("")) {
            if (json.indexOf("\"data\":[") != -1) {
                try {
                    timerData.setVerId(" ");
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonObjs = jsonObj.getJSONArray("data");
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            JSONObject data = jsonObjs.getJSONObject(i);
                            String id = "";
                            if (data.has("autoid")) {
                                id = data.getLong("autoid") + "";
                            }
                            String add = "";
                            if (data.has("channel")) {
                                // channel is read with getString, so a numeric channel becomes its
                                // text, and a list such as "1, 2" is compacted to "1,2" below.
                                add = data.getString("channel");
                            }
                            String week = "";
                            if (data.has("weekday")) {
                                week = data.getString("weekday");
                            }
                            String time = "";
                            if (data.has("time")) {
                                time = data.getString("time");
                            }
                            String status = "";
                            if (data.has("status")) {
                                status = data.getString("status");
                            }
                            if (add != null) {
                                add = add.replace(" ", "");
                            }
                            // Removes null markers, spaces and commas so the weekday list becomes
                            // a plain run of digits: "1, 3,null,5" ends as "135".
                            if (week != null) {
                                week = week.replace("null", "");
                                week = week.replace(" ", "");
                                week = week.replace(",", "");
                            }
                            TimerRecData timerRecData = new TimerRecData();
                            timerRecData.setAutoid(id);
                            timerRecData.setChannel(add);
                            timerRecData.setWeekday(week);
                            timerRecData.setTime(time);
                            timerRecData.setStatus(status);
                            // Every entry is appended, even one with no fields, so the list length
                            // matches the data array.
                            timerData.setData(timerRecData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return timerData;
    }

    /*
    刷新电量数据包
    0,{"data":[{"channel":"6","lastmonth":"0.075","curmonth":"0.000","curyear":"0.166"}
               ,{"channel":"5","lastmonth":"0.128","curmonth":"-0.302","curyear":"0.130"}]}
    1,{"data":
            [{"channel":"13"
                ,"curyear":signedValues[i]
                ,"curmonth":signedValues[i+1]
                ,"lastmonth":signedValues[i+2]}
            ,{"channel":"6"
                ,"curyear":signedValues[i+3]
                ,"curmonth":signedValues[i+4]
                ,"lastmonth":signedValues[i+5]}]}
    */

    /**
     * 刷新用电数据包
     */
    public static ElectricityData analyticalElectricityData(String json) {
        // Bare arrays are wrapped as in the other list parsers, and json must not be null.
        if (json != null && json.contains("[{") && !json.contains("\"data\":[{")) {
            json = json.replace("[{", "{\"data\":[{");
            json = json.replace("}]", "}]}");
        }
        ElectricityData electricityData = new ElectricityData();
        if (json.contains("[") && json.contains("]")) {
            electricityData.setVerId(" ");
        }
        if (!json.equals("")) {
            if (json.indexOf("\"data\":[") != -1) {
                try {
                    electricityData.setVerId(" ");
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonObjs = jsonObj.getJSONArray("data");
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            JSONObject data = jsonObjs.getJSONObject(i);
                            String add = "";
                            if (data.has("channel")) {
                                // Values are kept as the reply's text; getString turns a number
                                // such as 0.075 into "0.075", and negative values such as "-0.302"
                                // pass through unchanged.
                                add = data.getString("channel");//地址
                            }
                            String lastmonth = "";
                            if (data.has("lastmonth")) {
                                lastmonth = data.getString("lastmonth");//上月用电量
                            }
                            String curmonth = "";
                            if (data.has("curmonth")) {
                                curmonth = data.getString("curmonth");//本月用电量
                            }
                            String curyear = "";
                            if (data.has("curyear")) {
                                curyear = data.getString("curyear");//本年用电量
                            }
                            // Entries without a channel are dropped, and since the map is keyed by
                            // channel, a repeated channel keeps only its last entry.
                            if (add != null && add.length() > 0) {
                                ElectricityRecData electricityRecData = new ElectricityRecData();
                                electricityRecData.setChannel(add);
                                electricityRecData.setLast_electricity(lastmonth);
                                electricityRecData.setCurmonth_electricity(curmonth);
                                electricityRecData.setCuryear_electricity(curyear);
                                electricityData.getDatas().put(add, electricityRecData);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return electricityData;
    }


    /*
      0,{"code":0}
      1,{"code":1,"message":"操作错误"}
      */

    /**
     * 刷新设置、绑定、添加设置器用电、创建电箱、删定时器、设置定时器、删除告警、服务器绑定结果、开关控制
     */
    public static String analyticalCMD(String json) {
        // Result convention: null means success; otherwise the text to show, either the server's
        // message or the default 失败 (failed).
        String message = "失败";
        if (json != null && json.length() > 0) {
            if (json.indexOf("\"code\":") != -1) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    String code = "";
                    // code may be a number or a string; get throws when the key is absent at the
                    // top level, and the catch then leaves the default failure text.
                    if (jsonObj.get("code") != null && jsonObj.get("code") instanceof Number) {
                        code = jsonObj.getInt("code") + "";
                    } else {
                        code = jsonObj.getString("code");
                    }
                    String msg = "";
                    if (jsonObj.has("message")) {
                        msg = jsonObj.getString("message");
                    }
                    if (code != null && code.equals("0")) {
                        message = null;
                    } else if (code != null && !code.equals("0") && msg.length() > 0) {
                        message = msg;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return message;
    }



   /*
    检查漏电数据包
    0,{"data":[{"name":"LEAKCHECK","value":"true"}
               ,{"name":"LEAKCHECKDATE","value":"25,01,10"}
               ,{"name":"LASTLEAKCHECKDATE","value":"2018-10-12 13:22:43"}]}
   */

    /**
     * 解析检查漏电数据包
     */
    public static LeakData analyticalLeak(String json) {
        if (json != null && json.contains("[{") && !json.contains("\"data\":[{")) {
            json = json.replace("[{", "{\"data\":[{");
            json = json.replace("}]", "}]}");
        }
        LeakData leakData = new LeakData();
        // Unlike the other wrappers, this one checks for null before reading on, so a null reply
        // returns an empty LeakData.
        if (json != null && json.length() > 0) {
            if (json.indexOf("\"data\":[") != -1) {
                try {
                    // getJSONArray throws when data is not an array, and the catch then returns
                    // the LeakData as filled so far.
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonObjs = jsonObj.getJSONArray("data");
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            JSONObject data = jsonObjs.getJSONObject(i);

                            String name = "";
                            if (data.has("name")) {
                                name = data.getString("name");//参数名
                            }
                            String value = "";
                            if (data.has("value")) {
                                value = data.getString("value");//参数值
                            }
                            // Only non-empty name/value pairs are used and unknown names are
                            // ignored, so the order of the three entries does not matter.
                            if (name != null && name.length() > 0 && value != null && value.length() > 0) {
                                if (name.equals("LEAKCHECK")) {
                                    // parseBoolean gives true only for "true" in any case; any
                                    // other value marks the check as off.
                                    boolean state = Boolean.parseBoolean(value);
                                    leakData.setState(state);
                                } else if (name.equals("LEAKCHECKDATE")) {
                                    // The value is split on commas into date, hour and minute
                                    // parts: "25,01,10" gives date "25", hour "01" and minute
                                    // "10". With fewer than three parts, or an empty hour or
                                    // minute, only the date is set, and hour and minute keep their
                                    // defaults.
                                    String[] strs = value.split(",");
                                    String date = strs[0];
                                    if (strs.length == 3 && strs[1].length() > 0 && strs[2].length() > 0) {
                                        String hour = strs[1]; //时
                                        String minutes = strs[2]; //分
                                        leakData.setHour(hour);
                                        leakData.setMinutes(minutes);
                                    }
                                    leakData.setDate(date);
                                } else if (name.equals("LASTLEAKCHECKDATE")) {
                                    leakData.setDatetime(value);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return leakData;
    }

    /**
     * 解析天气数据
     */
    public static WeatherData analyticalWeatherData(String json) {
        // Returns null rather than an empty object when the reply is empty or any required key is
        // missing or malformed, because each getString and getJSONObject throws on a missing key;
        // json must not be null.
        if (!json.equals("")) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONObject dict = jsonObj.getJSONObject("data");
                if (dict != null) {
                    String feng = "";
                    String wendus = "";
                    String type = "";
                    String date = "";
                    String wendu = dict.getString("wendu");//温度
                    String city = dict.getString("city");//城市
                    JSONArray forecasts = dict.getJSONArray("forecast");//预测数据
                    if (forecasts != null && forecasts.length() > 0) {
                        // Only the first forecast entry is used; with an empty forecast array,
                        // wind, range, type and date stay empty while city and temperature are
                        // still returned.
                        JSONObject object = forecasts.getJSONObject(0);
                        String fengxiang = object.getString("fengxiang");//风向
                        String fengli = object.getString("fengli");//风速
                        String high = object.getString("high");//最高温度
                        String low = object.getString("low");//最低温度
                        type = object.getString("type");//天气类型
                        date = object.getString("date");//日期
                        if (fengxiang == null) {
                            fengxiang = "";
                        }
                        if (fengli == null) {
                            fengli = "";
                        }
                        if (fengli.length() > 0) {
                            // Shortens the light-breeze wording by dropping its trailing 级 (level)
                            // character.
                            fengli = fengli.replace("微风级", "微风");
                        }
                        if (fengxiang.length() > 0) {
                            // Wind text is the direction and force joined by a space, or the force
                            // alone when there is no direction.
                            feng = fengxiang + " " + fengli;
                        } else {
                            feng = fengli;
                        }

                        if (high == null) {
                            high = "";
                        }
                        if (high.length() > 0) {
                            // Removes the high and low labels with their trailing space, so "高温
                            // 30℃" becomes "30℃"; the range is built as high~low only when both
                            // ends are present.
                            high = high.replace("高温 ", "");
                        }

                        if (low == null) {
                            low = "";
                        }
                        if (low.length() > 0) {
                            low = low.replace("低温 ", "");
                        }
                        if (high.length() > 0 && low.length() > 0) {
                            wendus = high + "~" + low;
                        }

                        if (type == null) {
                            type = "";
                        }

                        if (date == null) {
                            date = "";
                        }
                        if (date.length() > 0) {
                            // The forecast date has no year or month, so the current ones are
                            // taken from the device clock and put in front, and a space is added
                            // after 日 (day) before the weekday: "16日星期二" becomes the current year
                            // and month followed by "16日 星期二".
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年M月");
                            String day = sDateFormat.format(new Date());
                            date = day + date;
                            date = date.replace("日", "日 ");
                        }
                    }
                    if (wendu == null) {
                        wendu = "";
                    }
                    if (wendu.length() > 0) {
                        // The current temperature gets the 度 (degree) suffix only when it is
                        // non-empty.
                        wendu = wendu + "度";
                    }

                    if (city == null) {
                        city = "";
                    }
                    WeatherData data = new WeatherData();
                    data.setCity(city);
                    data.setWendu(wendu);
                    data.setWendus(wendus);
                    data.setType(type);
                    data.setFeng(feng);
                    data.setDate(date);
                    return data;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取一天各时用电量数据
     */
    public static ChartData analyticalPowerHour(String json) {
        // Builds an hourly chart: each entry's value is stored at its hour index, and the lowest
        // and highest valid values are kept as whole numbers for the axis bounds.
        ChartData powerData = new ChartData();
        double min = 0.0;
        double max = 0.0;

        if (json != null && json.length() > 0) {
            // Replies without the literal "data":[ text return a chart with no values on which
            // setMin and setMax were never called.
            if (json.indexOf("\"data\":[") != -1) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonObjs = jsonObj.getJSONArray("data");
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            JSONObject data = jsonObjs.getJSONObject(i);
                            int hour = 0;
                            if (data.has("hour")) {
                                if (data.get("hour") instanceof String) {
                                    String str = data.getString("hour");
                                    // A single leading zero is stripped before the numeric check,
                                    // so "08" becomes 8; a missing hour, or one Tooles.isNumber
                                    // rejects, is stored at index 0.
                                    if (str != null && str.length() > 1 && str.charAt(0) == '0') {
                                        str = str.substring(1, str.length());
                                    }
                                    if (Tooles.isNumber(str)) {
                                        hour = Integer.parseInt(str);
                                    }
                                } else if (data.get("hour") instanceof Number) {
                                    hour = data.getInt("hour");
                                }
                            }

                            String electricity = "";
                            if (data.has("electricity")) {
                                if (data.get("electricity") instanceof String) {
                                    electricity = data.getString("electricity");//小时用电量
                                } else if (data.get("electricity") instanceof Number) {
                                    // A numeric value is narrowed to float before it becomes text,
                                    // which keeps the text short, so 1.2 gives "1.2".
                                    electricity = (float) data.getDouble("electricity") + "";
                                }
                                if (electricity != null && electricity.length() > 0 && Tooles.isNumber(electricity)) {
                                    double vale = Double.parseDouble(electricity);
                                    // Negative readings are set to zero in both the stored text
                                    // and the bounds.
                                    if (vale < 0) {
                                        vale = 0.0;
                                        electricity = "0";
                                    }
                                    // The minimum uses truncation and the maximum uses rounding:
                                    // 3.6 gives 3 and 4, while 3.4 gives 3 and 3.
                                    double valeMin = (int) vale;
                                    double valeMax = (int) Math.round(vale);
                                    // The bounds are seeded from entry 0 only when that entry
                                    // holds a valid value; otherwise they start at 0. For a
                                    // missing value followed by 5.2 and 7.8, the minimum stays 0
                                    // and the maximum becomes 8.
                                    if (i == 0) {
                                        min = valeMin;
                                    }
                                    if (min > valeMin) {
                                        min = valeMin;
                                    }
                                    if (i == 0) {
                                        max = valeMax;
                                    }
                                    if (max < valeMax) {
                                        max = valeMax;
                                    }
                                }
                            }
                            // The value is stored even when it is empty or not numeric; only valid
                            // values move the bounds.
                            powerData.setData(hour, electricity);
                        }
                    }
                    // Bounds are written after the loop; a JSONException midway skips them while
                    // keeping the values already stored.
                    powerData.setMin((int) min);
                    powerData.setMax((int) max);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return powerData;
    }

    /**
     * 获取一个月的各时用电量数据
     */
    public static ChartData analyticalPowerDay(String json) {
        ChartData powerData = new ChartData();
        double min = 0.0;
        double max = 0.0;
        if (json != null && json.length() > 0) {
            if (json.indexOf("\"data\":[") != -1) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonObjs = jsonObj.getJSONArray("data");
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            JSONObject data = jsonObjs.getJSONObject(i);
                            int day = 0;
                            if (data.has("day")) {
                                if (data.get("day") instanceof String) {
                                    String str = data.getString("day");
                                    if (str != null && str.length() > 1 && str.charAt(0) == '0') {
                                        str = str.substring(1, str.length());
                                    }
                                    if (Tooles.isNumber(str)) {
                                        // Days arrive 1-based and are shifted to 0-based indexes,
                                        // so "01" maps to 0 and 31 to 30. A missing or unparseable
                                        // day also maps to 0 and shares day 1's slot.
                                        day = Integer.parseInt(str) - 1;
                                    }
                                } else if (data.get("day") instanceof Number) {
                                    day = data.getInt("day") - 1;
                                }
                            }
                            String electricity = "";
                            if (data.has("electricity")) {
                                if (data.get("electricity") instanceof String) {
                                    electricity = data.getString("electricity");
                                } else if (data.get("electricity") instanceof Number) {
                                    electricity = (float) data.getDouble("electricity") + "";
                                }
                                if (electricity != null && electricity.length() > 0 && Tooles.isNumber(electricity)) {
                                    double valeMin = Double.parseDouble(electricity);
                                    if (valeMin < 0) {
                                        valeMin = 0.0;
                                        electricity = "0";
                                    }
                                    // The rounded maximum is taken before the value is truncated
                                    // for the minimum, which gives the same bounds as the hourly
                                    // method.
                                    double valeMax = (int) Math.round(valeMin);
                                    valeMin = (int) valeMin;
                                    if (i == 0) {
                                        min = valeMin;
                                    }
                                    if (min > valeMin) {
                                        min = valeMin;
                                    }
                                    if (i == 0) {
                                        max = valeMax;
                                    }
                                    if (max < valeMax) {
                                        max = valeMax;
                                    }
                                }
                            }
                            powerData.setData(day, electricity);
                        }
                    }
                    powerData.setMin((int) min);
                    powerData.setMax((int) max);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return powerData;
    }

    /**
     * 获取一天内的电压数据
     */
    public static ChartData analyticalVoltageHour(String json) {
        ChartData voltageData = new ChartData();
        double min = 0.0;
        double max = 0.0;
        if (json != null && json.length() > 0) {
            if (json.indexOf("\"data\":[") != -1) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonObjs = jsonObj.getJSONArray("data");
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            JSONObject data = jsonObjs.getJSONObject(i);
                            int hour = 0;
                            if (data.has("hour")) {
                                if (data.get("hour") instanceof String) {
                                    String str = data.getString("hour");
                                    if (str != null && str.length() > 1 && str.charAt(0) == '0') {
                                        str = str.substring(1, str.length());
                                    }
                                    if (Tooles.isNumber(str)) {
                                        hour = Integer.parseInt(str);
                                    }
                                } else if (data.get("hour") instanceof Number) {
                                    hour = data.getInt("hour");
                                }
                            }
                            String voltage = "";
                            if (data.has("voltage")) {
                                if (data.get("voltage") instanceof String) {
                                    voltage = data.getString("voltage");
                                } else if (data.get("voltage") instanceof Number) {
                                    voltage = (float) data.getDouble("voltage") + "";
                                }
                                if (voltage != null && voltage.length() > 0 && Tooles.isNumber(voltage)) {
                                    double valeMin = Double.parseDouble(voltage);
                                    if (valeMin < 0) {
                                        valeMin = 0.0;
                                        voltage = "0";
                                    }
                                    // Example: 220.5 gives a minimum of 220 and a maximum of 221.
                                    double valeMax = (int) Math.round(valeMin);
                                    valeMin = (int) valeMin;
                                    if (i == 0) {
                                        min = valeMin;
                                    }
                                    if (min > valeMin) {
                                        min = valeMin;
                                    }
                                    if (i == 0) {
                                        max = valeMax;
                                    }
                                    if (max < valeMax) {
                                        max = valeMax;
                                    }
                                }
                            }
                            voltageData.setData(hour, voltage);
                        }
                    }
                    voltageData.setMin((int) min);
                    voltageData.setMax((int) max);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return voltageData;
    }

    /**
     * 获取一个月内的电压数据
     */
    public static ChartData analyticalVoltageDay(String json) {
        ChartData voltageData = new ChartData();
        double min = 0.0;
        double max = 0.0;
        if (json != null && json.length() > 0) {
            if (json.indexOf("\"data\":[") != -1) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonObjs = jsonObj.getJSONArray("data");
                    if (jsonObjs != null) {
                        for (int i = 0; i < jsonObjs.length(); i++) {
                            JSONObject data = jsonObjs.getJSONObject(i);
                            int day = 0;
                            if (data.has("day")) {
                                if (data.get("day") instanceof String) {
                                    String str = data.getString("day");
                                    if (str != null && str.length() > 1 && str.charAt(0) == '0') {
                                        str = str.substring(1, str.length());
                                    }
                                    if (Tooles.isNumber(str)) {
                                        // Same shift from 1-based days to 0-based indexes as
                                        // analyticalPowerDay, with a missing day also landing at
                                        // 0.
                                        day = Integer.parseInt(str) - 1;
                                    }
                                } else if (data.get("day") instanceof Number) {
                                    day = data.getInt("day") - 1;
                                }
                            }
                            String voltage = "";
                            if (data.has("voltage")) {
                                if (data.get("voltage") instanceof String) {
                                    voltage = data.getString("voltage");
                                } else if (data.get("voltage") instanceof Number) {
                                    voltage = (float) data.getDouble("voltage") + "";
                                }
                                if (voltage != null && voltage.length() > 0 && Tooles.isNumber(voltage)) {
                                    double valeMin = Double.parseDouble(voltage);
                                    if (valeMin < 0) {
                                        valeMin = 0.0;
                                        voltage = "0";
                                    }
                                    double valeMax = (int) Math.round(valeMin);
                                    valeMin = (int) valeMin;
                                    if (i == 0) {
                                        min = valeMin;
                                    }
                                    if (min > valeMin) {
                                        min = valeMin;
                                    }
                                    if (i == 0) {
                                        max = valeMax;
                                    }
                                    if (max < valeMax) {
                                        max = valeMax;
                                    }
                                }
                            }
                            voltageData.setData(day, voltage);
                        }
                    }
                    voltageData.setMin((int) min);
                    voltageData.setMax((int) max);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return voltageData;
    }

    /**
     * 解析账户登入数据包
     */
    public static String analyticalAccountLogin(String json) {
        // Result convention: null on success, the server's message for code "1", and the default
        // 登陆失败 (login failed) for anything else, including a parse error before success.
        String message = "登陆失败";
        if (json != null && json.length() > 0) {
            if (json.indexOf("\"code\":") != -1) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // getString accepts both numeric and string codes; a missing code throws, and
                    // the catch keeps the default text.
                    String code = jsonObj.getString("code");
                    String msg = "";
                    if (jsonObj.has("message")) {
                        msg = jsonObj.getString("message");
                    }
                    JSONObject jsonObjs = null;
                    if (jsonObj.has("data")) {
                        jsonObjs = jsonObj.getJSONObject("data");
                    }
                    // Success also needs a data object; code "0" without one keeps the failure
                    // text and leaves the shared account unchanged.
                    if (code != null && code.equals("0") && jsonObjs != null) {
                        message = null;
                        AccountLoginData loginData = new AccountLoginData();
                        if (jsonObjs.has("projectCode")) {
                            String projectCode = jsonObjs.getString("projectCode");
                            loginData.setProjectCode(projectCode);
                        }
                        if (jsonObjs.has("userName")) {
                            String userName = jsonObjs.getString("userName");
                            loginData.setUserName(userName);
                        }
                        if (jsonObjs.has("projectName")) {
                            String projectName = jsonObjs.getString("projectName");
                            loginData.setProjectName(projectName);
                        }
                        // A missing or empty datas array leaves the account with no build values.
                        if (jsonObjs.has("datas")) {
                            JSONArray array = jsonObjs.getJSONArray("datas");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject dict = array.getJSONObject(i);
                                    if (dict.has("build")) {
                                        String build = dict.getString("build"); //楼栋号
                                        // Empty build values are skipped.
                                        if (build.length() > 0) {
                                            loginData.setData(build);
                                        }
                                    }
                                }
                                //排序
                                if (loginData.getDatas().size() > 1) {
                                    // Sorted in the natural order of the stored values once more
                                    // than one is present.
                                    Collections.sort(loginData.getDatas());
                                }
                            }
                        }
                        // The shared account data is replaced only after all its fields are read.
                        StaticDatas.accountData = loginData;
                    } else if (code != null && code.equals("1") && msg.length() > 0) {
                        message = msg;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return message;
    }

    /**
     * 解析账户告警信息包
     */
    public static UptownAlarmData analyticalUptownAlarms(String json) {
        // Stays null when the reply lacks a data key or fails before the object is created; once
        // created, it is returned with total and page even when datas is missing or empty.
        UptownAlarmData uptownAlarmData = null;
        if (json != null && json.length() > 0) {
            if (json.indexOf("\"data\":") != -1) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONObject jsonObjs = jsonObj.getJSONObject("data");
                    uptownAlarmData = new UptownAlarmData();
                    if (jsonObjs.has("total")) {
                        int total = jsonObjs.getInt("total");
                        uptownAlarmData.setTotal(total);
                    }
                    if (jsonObjs.has("page")) {
                        int page = jsonObjs.getInt("page");
                        uptownAlarmData.setPage(page);
                    }
                    if (jsonObjs.has("datas")) {
                        JSONArray array = jsonObjs.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject dict = array.getJSONObject(i);
                                String device = "";
                                if (dict.has("device")) {
                                    device = dict.getString("device"); //电箱名称
                                }
                                String date = "";
                                if (dict.has("time")) {
                                    date = dict.getString("time"); //时间
                                }
                                String info = "";
                                if (dict.has("info")) {
                                    info = dict.getString("info"); //告警信息
                                }
                                String build = "";
                                if (dict.has("build")) {
                                    build = dict.getString("build"); //楼栋编号
                                }
                                String unit = "";
                                if (dict.has("unit")) {
                                    unit = dict.getString("unit"); //单元编号
                                }
                                String room = "";
                                if (dict.has("room")) {
                                    room = dict.getString("room"); //房间编号
                                }
                                String uname = "";
                                if (dict.has("name")) {
                                    uname = dict.getString("name"); //用户名
                                }
                                String phoneNum = "";
                                if (dict.has("phone")) {
                                    phoneNum = dict.getString("phone"); //手机号码
                                }
                                /*去掉编号后缀*/
                                if (build.length() > 0) {
                                    build = build.replace("栋", "");
                                }
                                if (unit.length() > 0) {
                                    unit = unit.replace("单元", "");
                                }
                                if (room.length() > 0) {
                                    room = room.replace("号", "");
                                }
                                AccountInforData alarmData = new AccountInforData();
                                alarmData.setName(uname);
                                alarmData.setPhone(phoneNum);
                                alarmData.setDevice(device);
                                alarmData.setBuildNumber(build);
                                alarmData.setUnitNumber(unit);
                                alarmData.setRoomNumber(room);

                                AlarmRecData recData = new AlarmRecData();
                                recData.setInfo(info);
                                // Alarms from this list are always marked as read.
                                recData.setIsread(true);
                                recData.setDatetime(date);
                                alarmData.setAlarmData(recData);
                                uptownAlarmData.setData(alarmData);
                            }
                            // Returns straight after filling the list; an exception midway instead
                            // returns the partly filled object through the final return.
                            return uptownAlarmData;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return uptownAlarmData;
    }

    /**
     * 解析账户月告警信息包
     */
    public static UptownAlarmData analyticalUptownMonthAlarms(String json) {
        UptownAlarmData uptownAlarmData = null;
        if (json != null && json.length() > 0) {
            if (json.indexOf("\"data\":") != -1) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONObject jsonObjs = jsonObj.getJSONObject("data");
                    uptownAlarmData = new UptownAlarmData();
                    if (jsonObjs.has("total")) {
                        int total = jsonObjs.getInt("total");
                        uptownAlarmData.setTotal(total);
                    }
                    if (jsonObjs.has("page")) {
                        int page = jsonObjs.getInt("page");
                        uptownAlarmData.setPage(page);
                    }
                    if (jsonObjs.has("datas")) {
                        JSONArray array = jsonObjs.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject dict = array.getJSONObject(i);
                                String day = "";
                                if (dict.has("day")) {
                                    // day is read as an integer and stored as its text, so 5 gives
                                    // "5".
                                    day = dict.getInt("day") + ""; //日
                                }
                                String date = "";
                                if (dict.has("time")) {
                                    date = dict.getString("time"); //时间
                                }
                                String info = "";
                                if (dict.has("info")) {
                                    info = dict.getString("info"); //告警信息
                                }
                                String unit = "";
                                if (dict.has("unit")) {
                                    unit = dict.getString("unit"); //单元编号
                                }
                                String room = "";
                                if (dict.has("room")) {
                                    room = dict.getString("room"); //房间编号
                                }
                                if (unit.length() > 0) {
                                    unit = unit.replace("单元", "");
                                }
                                if (room.length() > 0) {
                                    room = room.replace("号", "");
                                }
                                AccountAlarmData alarmData = new AccountAlarmData();
                                alarmData.setDay(day);
                                alarmData.setUnitNumber(unit);
                                alarmData.setRoomNumber(room);
                                // The alarm info text is stored as the record's type and the time
                                // string as its time.
                                alarmData.setType(info);
                                alarmData.setTime(date);
                                uptownAlarmData.setData(alarmData);
                            }
                            return uptownAlarmData;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return uptownAlarmData;
    }

    /**
     * 解析所有WiFi数据包
     */
    public static WifiData analyticalWifis(String json) {
        // Null unless the reply has code "0" and a data array; curwifi is required, since
        // getString throws when it is missing and the catch then returns null.
        WifiData wifiData = null;
        if (json != null && json.length() != 0) {
            if (json != null && json.length() > 0) {
                if (json.indexOf("\"code\":") != -1) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        String code = jsonObj.getString("code");
                        String curwifi = jsonObj.getString("curwifi");
                        JSONArray jsonObjs = null;
                        if (jsonObj.has("data")) {
                            jsonObjs = jsonObj.getJSONArray("data");
                        }
                        if (curwifi == null) {
                            curwifi = "";
                        }
                        if (code != null && code.equals("0") && jsonObjs != null) {
                            wifiData = new WifiData();
                            // The current network is recorded even when the data array is empty.
                            wifiData.setCurwifi(curwifi);
                            for (int i = 0; i < jsonObjs.length(); i++) {
                                JSONObject data = jsonObjs.getJSONObject(i);
                                String wifi = "";
                                if (data.has("wifi")) {
                                    wifi = data.getString("wifi"); //WiFi名称
                                }
                                // Entries with no or empty wifi name are skipped; repeated names
                                // are passed to setWifi as they come.
                                if (wifi != null && wifi.length() > 0) {
                                    wifiData.setWifi(wifi);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return wifiData;
    }

    /**
     * 解析配置WiFi SSID
     */
    public static void analyticalSSID(String json) {
        // Writes straight into the shared device, so it does nothing when no device has been set.
        if (StaticDatas.deviceData != null) {
            // Bare arrays are wrapped as in the other list parsers.
            if (json != null && json.contains("[{") && !json.contains("\"data\":[{")) {
                json = json.replace("[{", "{\"data\":[{");
                json = json.replace("}]", "}]}");
            }
            if (json != null && json.length() > 0) {
                if (json.indexOf("\"data\":[") != -1) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        JSONArray jsonObjs = jsonObj.getJSONArray("data");
                        if (jsonObjs != null) {
                            for (int i = 0; i < jsonObjs.length(); i++) {
                                JSONObject data = jsonObjs.getJSONObject(i);
                                String name = "";
                                if (data.has("name")) {
                                    name = data.getString("name");
                                }
                                String value = "";
                                if (data.has("value")) {
                                    value = data.getString("value");
                                }
                                if (name != null && name.length() > 0 && value != null && value.length() > 0) {
                                    // Stops at the first SSID entry with a non-empty value; later
                                    // ones are ignored, and the shared device keeps its SSID when
                                    // none is found.
                                    if (name.equals("SSID")) {
                                        StaticDatas.deviceData.setSsID(value);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
