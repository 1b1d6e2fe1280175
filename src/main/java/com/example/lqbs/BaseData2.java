/*
 * Reply model with int ret and data; it declares no accessors.
 */
package com.example.lqbs;

/**
 * 启动次数统计的回复，data 为本设备的启动次数
 */
public class BaseData2 {

    private int ret;
    private String msg;
    private int data;
}
