// Stand-in for the ad layer's backend settings; no backend is asked.
package com.naodianzi.jie.bd;

public class BmobData {
    private static final BmobData instance = new BmobData();

    private BmobData() {
    }

    public static BmobData getBmobData() {
        return instance;
    }

    // The reward-video switch: "1" is on.
    public String getcJiLiShiPin() {
        return "1";
    }
}
