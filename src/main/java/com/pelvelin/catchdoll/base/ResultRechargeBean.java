package com.pelvelin.catchdoll.base;

import com.google.gson.annotations.SerializedName;

/**
 * A reply whose data is a plain number, such as the balance or the invite reward.
 */
public class ResultRechargeBean {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    /**
     * Stays 0 when the reply carries no data field.
     */
    @SerializedName("data")
    public int data;
}
