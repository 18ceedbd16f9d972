/*
 * Plain holder for one gift banner: image path, numeric type code, sender name and count, read by
 * GiftItemView.
 */
package com.belvovel.model;

public class Gift {
    /**
     * 礼物图标图片地址
     */
    public String img;
    /**
     * 礼物图标图片种类
     */
    public String giftType;

    /**
     * 礼物名称
     */
    public String giftName;

    /**
     * icon取自媒体,这里为用户信息
     */
    public String name;

    /**
     * ⚠️该礼物的赠送个数
     */
    public int num;
}
