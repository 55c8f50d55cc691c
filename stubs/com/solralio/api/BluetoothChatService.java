// Stand-in for the PIN pad's Bluetooth service of the XPI protocol library (a device protocol this
// code base lacks): its members only, so that TestBluetoothChatService compiles. The process
// methods read nothing from the reply they are given.
package com.solralio.api;

import android.content.Context;
import android.os.Handler;

public class BluetoothChatService {
    public BluetoothChatService(Context context, Handler handler) {
    }

    public static void process00(byte[] data, XPI xpi) { }
    public static void processC18(byte[] data, XPI xpi) { }
    public static void processC30(byte[] data, XPI xpi) { }
    public static void processC32(byte[] data, XPI xpi) { }
    public static void processC34(byte[] data, XPI xpi) { }
    public static void processC36(byte[] data, XPI xpi) { }
    public static void processE00(byte[] data, XPI xpi) { }
    public static void processE06(byte[] data, XPI xpi) { }
    public static void processE08(byte[] data, XPI xpi) { }
    public static void processE10(byte[] data, XPI xpi) { }
    public static void processE12(byte[] data, XPI xpi) { }
    public static void processG08(byte[] data, XPI xpi) { }
    public static void processG09(byte[] data, XPI xpi) { }
    public static void processG13(byte[] data, XPI xpi) { }
    public static void processI02(byte[] data, XPI xpi) { }
    public static void processS11(byte[] data, XPI xpi) { }
    public static void processS13(byte[] data, XPI xpi) { }
    public static void processS16(byte[] data, XPI xpi) { }
    public static void processS20(byte[] data, XPI xpi) { }
    public static void processS21(byte[] data, XPI xpi) { }
    public static void processS23(byte[] data, XPI xpi) { }
    public static void processS68(byte[] data, XPI xpi) { }
    public static void processS95(byte[] data, XPI xpi) { }
    public static void processC20(byte[] data, XPI xpi, String text) { }
    public static void processD11(byte[] data, XPI xpi, String text) { }
    public static void processE02(byte[] data, XPI xpi, String text) { }
    public static void processE04(byte[] data, XPI xpi, String text) { }
    public static void processG00(byte[] data, XPI xpi, String text) { }
    public static void processG03(byte[] data, XPI xpi, String text) { }
    public static void processS12(byte[] data, XPI xpi, String text) { }
    public static void processS66(byte[] data, XPI xpi, String text) { }
    public static void processS70(byte[] data, XPI xpi, String text) { }
    public static void processZ50(byte[] data, XPI xpi, String text) { }
    public static void processZ60(byte[] data, XPI xpi, String text) { }
    public static void processBarcode(byte[] data, XPI xpi, Handler handler) { }
}
