/*
 * Standalone console check: builds ten TrackItems, each named with one random character, and
 * prints the list's text.
 */
package com.lorvonia.walle.musiclib;

import com.lorvonia.walle.musiclib.pojo.TrackItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Test {
    public static void main(String[] args) {
        List<TrackItem> list=getTrack();

        System.out.print("list origal"+list.toString());
        System.out.print("list convert"+list.toString());

    }

    /**
     * Names come from getRandomString(1), so names among the ten can repeat.
     */
    private static List<TrackItem> getTrack(){
        List<TrackItem> list= new ArrayList<TrackItem>();
        for (int i=0;i<10;i++){
            TrackItem track=new TrackItem();
           track.setName(getRandomString(1));
            list.add(track);

        }

return  list;
    }
    /**
     * 生成指定位数的字符串
     *
     * @param length 字符串长度
     * @return 随机字符串
     */
    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // A new Random is made per call. Each character is drawn uniformly from the 62-character
        // alphabet, so length 0 returns an empty string.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
