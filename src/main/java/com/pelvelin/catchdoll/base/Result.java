package com.pelvelin.catchdoll.base;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every reply: code 0 is success; data is whatever the request returns (parsed
 * without a type it is a map, a list, a Double or a String).
 */
public class Result<T> {
    /**
     * Null when the reply carries no data field, since Gson leaves fields it finds no value for at
     * their defaults.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public T data;
}
