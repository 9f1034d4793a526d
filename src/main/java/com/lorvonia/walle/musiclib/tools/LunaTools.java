package com.lorvonia.walle.musiclib.tools;

import com.lorvonia.walle.musiclib.MusicConfig;
import com.lorvonia.walle.musiclib.api.NetCallBack;

import java.io.IOException;

import okhttp3.Request;

public class LunaTools {

    /**
     * These command strings are static but not final, so reassigning one changes every URL
     * getUrlFromIp builds after that.
     */
    public static String  WIFI_PLAYERCONTROL_ACTION_STOP="setPlayerCmd:stop";
    public static String  WIFI_PLAYERCONTROL_ACTION_PLAY="setPlayerCmd:play";

    public static String  WIFI_PLAYERCONTROL_ACTION_RESUME="setPlayerCmd:resume";
    public static String  WIFI_PLAYERCONTROL_ACTION_PAUSE="setPlayerCmd:pause";
    /**
     * Seek, loopmode and vol end with a colon because getUrlFromIp appends the caller's value
     * directly after them.
     */
    public static String  WIFI_PLAYERCONTROL_ACTION_SEKKTO="setPlayerCmd:seek:";
    public static String  WIFI_PLAYERCONTROL_ACTION_NEXT="setPlayerCmd:next";
    public static String  WIFI_PLAYERCONTROL_ACTION_PRE="setPlayerCmd:prev";
    public static String  WIFI_PLAYERCONTROL_ACTION_PLAYERSTATUS="setPlayerCmd:getPlayerStatus";
    public static String  WIFI_PLAYERCONTROL_ACTION_LOOPMODE="setPlayerCmd:loopmode:";
    public static String  WIFI_PLAYERCONTROL_ACTION_VOL="setPlayerCmd:vol:";

    static String TAG="LunaTools";
    public static String ipHead="http://";

    public static void setRomUrl(String ip,NetCallBack netCallBack){
        // The update-server address is fixed inside the command text; only the device ip varies.
        String urlString = "http://"+ip+"/httpapi.asp?command=SetUpdateServer:http://fwupdate.wiimu.com:8020/wifi_audio_image_qa";
        NetTools.getInstance().getAsyn(urlString,netCallBack);

    }


    public static void getHaveUpdate(String ip,NetCallBack netCallBack){
        // The reply body is handed to the callback unparsed; interpreting it is up to the caller.
        String urlString = "http://"+ip+"/httpapi.asp?command=getMvRemoteUpdateStatus";
        NetTools.getInstance().getAsyn(urlString,netCallBack);
    }


    public static void startUpdate(String ip,NetCallBack netCallBack){
        String urlString = "http://"+ip+"/httpapi.asp?command=getMvRemoteUpdateStart";
        NetTools.getInstance().getAsyn(urlString,netCallBack);
    }


    public static void getUpdateProgress(String ip,NetCallBack netCallBack){
        String urlString = "http://"+ip+"/httpapi.asp?command=getMvRomBurnPrecent";
        NetTools.getInstance().getAsyn(urlString,netCallBack);
    }


    public static void setSubDeviceVol(String hostIp,String subIp,String vol){
        // vol is appended as given, so subIp plus vol "30" yields
        // multiroom:SlaveVolume:<subIp>:30; with a null callback, the outcome is not reported
        // back.
        String urlString = "http://"+hostIp+"/httpapi.asp?command=multiroom:SlaveVolume:"+subIp+":"+vol;
        NetTools.getInstance().getAsyn(urlString,null);
    }

    public static void setHostDeviceVol(String hostIp,String vol){
        // This uses slave_vol on the host itself, while setGroupVol below sends the plain vol
        // command to the same host.
        String urlString = "http://"+hostIp+"/httpapi.asp?command=setPlayerCmd:slave_vol:"+vol;
        NetTools.getInstance().getAsyn(urlString,null);
    }

    //master: setPlayerCmd:vol:55
    public static void setGroupVol(String hostIp,String vol){
        // The command text is the same as WIFI_PLAYERCONTROL_ACTION_VOL, but it is built here by
        // hand rather than through getUrlFromIp.
        String urlString = "http://"+hostIp+"/httpapi.asp?command=setPlayerCmd:vol:"+vol;
        NetTools.getInstance().getAsyn(urlString,null);
    }

    public static void removeSubDevice(String hostIp,String subIp){
        // subUnGroup sends this same SlaveKickout command but passes a callback, whereas this
        // method passes null.
        String urlString = "http://"+hostIp+"/httpapi.asp?command=multiroom:SlaveKickout:"+subIp;
        NetTools.getInstance().getAsyn(urlString,null);
    }

    public static void setSubDeviceChannel( String hostIp,String subIp, String channel){
        // This String-channel overload passes no callback; the int overload further down sends the
        // same command and reports the result.
        String urlString = "http://"+hostIp+"/httpapi.asp?command=multiroom:SlaveChannel:"+subIp+":"+channel;
        NetTools.getInstance().getAsyn(urlString,null);
    }


    public static void getSubDevice(String ip,NetCallBack callBack){
        String urlString = "http://"+ip+"/httpapi.asp?command=multiroom:getSlaveList";
        NetTools.getInstance().getAsyn(urlString,callBack);
    }

    public static void getStatusEx(String ip,NetCallBack callBack){
        String urlString = "http://"+ip+"/httpapi.asp?command=getStatusEx";
        NetTools.getInstance().getAsyn(urlString,callBack );

    }

    public static void getAlarm(String ip,int index,NetCallBack callBack){

        // index is appended as a decimal int, so index 0 produces getAlarmClock:0.
        String urlString = "http://"+ip+"/httpapi.asp?command=getAlarmClock:"+index;
        NetTools.getInstance().getAsyn(urlString,callBack);

    }

    public static void deletAlarm(String ip,int index,NetCallBack callBack){

        String urlString = "http://"+ip+"/httpapi.asp?command=alarmDel:"+index;
        NetTools.getInstance().getAsyn(urlString,callBack);

    }

    public static void enableAlarm(String ip,int index,boolean enable,NetCallBack callBack){

        // The boolean becomes 1 or 0 in the command: index 2 with enable true gives
        // alarmControl:n:2:1.
        int en = 0;
        if(enable){
            en = 1;
        }

        String urlString = "http://"+ip+"/httpapi.asp?command=alarmControl:n:"+index+":"+en;
        NetTools.getInstance().getAsyn(urlString,callBack);

    }


    public static void setSubDeviceChannel( String hostIp,String subIp, int channel,NetCallBack callBack){
        String urlString = "http://"+hostIp+"/httpapi.asp?command=multiroom:SlaveChannel:"+subIp+":"+channel;
        NetTools.getInstance().getAsyn(urlString,callBack);
    }

    public static void setHostDeviceChannel(String hostIp,int channel,NetCallBack callBack){
        String urlString = "http://"+hostIp+"/httpapi.asp?command=setPlayerCmd:slave_channel:"+channel;
        NetTools.getInstance().getAsyn(urlString,callBack);
    }


    public static void setGroupName(String hostIp,String name,NetCallBack callBack){
        // The name is appended unchanged, so whatever characters it contains go straight into the
        // URL.
        String urlString = "http://"+hostIp+"/httpapi.asp?command=setGroupName:"+name;
        NetTools.getInstance().getAsyn(urlString,callBack);
    }

    public static void subUnGroup(String hostIp,String subIp,NetCallBack callBack){
        String urlHost = "http://"+hostIp+"/httpapi.asp?command=multiroom:SlaveKickout:"+subIp;
        NetTools.getInstance().getAsyn(urlHost,callBack);
    }

    public static void cancelGroup(String hostIp,NetCallBack callBack){
        String urlHost = "http://"+hostIp+"/httpapi.asp?command=wpscancel";
        NetTools.getInstance().getAsyn(urlHost,callBack);
    }

    public static void groupSub(String subIp,NetCallBack callBack){
        // This request goes to the sub device's own ip, unlike the multiroom commands, which are
        // sent to the host.
        String urlSub = "http://"+subIp+"/httpapi.asp?command=wpsclientmode";
        NetTools.getInstance().getAsyn(urlSub,callBack);
    }

    public static void groupHost(String hostIp,NetCallBack callBack){
        // Pairs with groupSub, which sends the client-mode command to the sub device's ip.
        String urlHost = "http://"+hostIp+"/httpapi.asp?command=wpsservermode";
        NetTools.getInstance().getAsyn(urlHost,callBack);
    }

    public static void subMask(String hostIp,String subIp,NetCallBack callBack){
        String urlHost = "http://"+hostIp+"/httpapi.asp?command=multiroom:SlaveMask:"+subIp;
        NetTools.getInstance().getAsyn(urlHost,callBack);
    }
    public static void subUnMask(String hostIp,String subIp,NetCallBack callBack){
        String urlHost = "http://"+hostIp+"/httpapi.asp?command=multiroom:SlaveUnMask:"+subIp;
        NetTools.getInstance().getAsyn(urlHost,callBack);
    }




    public static void getPlayerStatus(String ip,NetCallBack callBack){
        String urlString = "http://"+ip+"/httpapi.asp?command=getPlayerStatus";
        NetTools.getInstance().getAsyn(urlString,callBack);
    }




    /**
     * This is the result interface for controlNoValue and controlWithValue; playControl calls
     * exactly one of its two methods per request.
     */
    public  interface LunaPlayControlBack{
        void succ();
        void fail(String msg);
    }

    public static  String getUrlFromIp(String  ip, MusicConfig.PLAYERCONTROLTYPE paramType,String value){

        // Switching on a null paramType throws NullPointerException; any enum constant without a
        // case falls to default and returns the URL ending at "command=".
        String baseUrl = ipHead+ip+"/httpapi.asp?command=";

        switch (paramType) {
            case idl:
                // Both idl and release send the stop command.
                baseUrl=baseUrl+WIFI_PLAYERCONTROL_ACTION_STOP;
                break;
            case release:
                baseUrl=baseUrl+WIFI_PLAYERCONTROL_ACTION_STOP;
                break;
            case play:
                baseUrl=baseUrl+WIFI_PLAYERCONTROL_ACTION_PLAY;
                break;
            case resume:
                baseUrl=baseUrl+WIFI_PLAYERCONTROL_ACTION_RESUME;
                break;
            case pause:
                baseUrl=baseUrl+WIFI_PLAYERCONTROL_ACTION_PAUSE;
                break;
            case seekto:
                // value is appended only here, for loopmodel and for vol. A null value is appended as
                // the text "null".
                baseUrl=baseUrl+WIFI_PLAYERCONTROL_ACTION_SEKKTO+value;
                break;
            case next:
                baseUrl=baseUrl+WIFI_PLAYERCONTROL_ACTION_NEXT;
                break;
            case pre:
                baseUrl=baseUrl+WIFI_PLAYERCONTROL_ACTION_PRE;
                break;
            case loopmodel:
                baseUrl=baseUrl+ WIFI_PLAYERCONTROL_ACTION_LOOPMODE+value;
                break;
            case vol:
                // With vol and value "55", the result ends in command=setPlayerCmd:vol:55.
                baseUrl=baseUrl+ WIFI_PLAYERCONTROL_ACTION_VOL+value;
                break;
            default:
                break;
        }

        return baseUrl;

    }


    /**
     * Passes null as value, so seekto, loopmodel or vol sent this way ends in "null".
     */
    public static   void controlNoValue(String ip,MusicConfig.PLAYERCONTROLTYPE paramType,LunaPlayControlBack back){
        String url   =  getUrlFromIp (ip,paramType,null);
        playControl(url,back);

    }
    /**
     * The argument order here puts value before paramType, the reverse of getUrlFromIp.
     */
    public static   void controlWithValue(String ip,String value,MusicConfig.PLAYERCONTROLTYPE paramType,LunaPlayControlBack back){
        String url   =   getUrlFromIp (ip,paramType,value);
        playControl(url,back);

    }
    private static void playControl(String url, LunaPlayControlBack back){

        // Wraps the caller's LunaPlayControlBack in a NetCallBack; back is dereferenced in every
        // branch, so it must be non-null.
        NetTools.getInstance().getAsyn(url, new NetCallBack() {
            @Override
            public void onFailure(Request request, IOException e) {
                // If the exception has no message, the text becomes "error: msg=null".
                back.fail("error: msg="+e.getMessage());
            }

            @Override
            public void onResponse(String data) {
                // The match is exact and case-sensitive, so "ok" or "OK" with a trailing newline
                // counts as failure; a null body would throw here.
                if(data.equals("OK")){
                    back.succ();
                }else{
                    back.fail("error: retun data="+data);
                }
            }

            @Override
            public void statusError(int statuscode, String data) {
                // The status code and body are joined with no separator: code 500 with body "x"
                // gives "error: code=500x".
                back.fail("error: code="+statuscode+data);
            }


        });

    }






}
