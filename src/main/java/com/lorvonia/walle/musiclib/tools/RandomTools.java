/*
 * Returns a pseudo-random int from start to end inclusive, e.g. 1,6 gives 1–6.
 */
package com.lorvonia.walle.musiclib.tools;

public class RandomTools {

    //获取start-end区间 的随机数
    public static int getRandomRange(int start ,int end){
        return (int) (start + Math.random() *(end - start + 1));



    }

}
