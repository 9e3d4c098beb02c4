package com.selvavan.wifispeed;

public class IpAddressTranfer {

    // WifiInfo 的 int 地址低字节在前，转为 a.b.c.d
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
    }
}
