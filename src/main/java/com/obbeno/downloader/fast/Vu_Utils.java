/*
 * Reads the screen size from display metrics and falls back to 480 wide or 800 high if the lookup
 * throws; a helper scales the width by a percentage.
 */
package com.obbeno.downloader.fast;

import android.content.Context;

public class Vu_Utils {
    public static int getDeviceWidth(Context context){
        int width=480;
        try {
            width=context.getResources().getDisplayMetrics().widthPixels;
        }catch (Exception e){
            sendExceptionReport(e);
        }
        return width;
    }
    public static int getDeviceWidth(Context context, int percent){
        // Multiplies before dividing so less is lost to integer division: 1080 at 37 percent gives
        // 39960 / 100 = 399.
        return getDeviceWidth(context)*percent/100;
    }

    public static int getDeviceHeight(Context context){
        int height=800;
        try {
            height=context.getResources().getDisplayMetrics().heightPixels;
        }catch (Exception e){
            sendExceptionReport(e);
        }
        return height;
    }


    public static void sendExceptionReport(Exception e){
        e.printStackTrace();
    }
}
