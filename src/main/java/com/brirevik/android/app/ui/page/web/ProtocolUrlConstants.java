package com.brirevik.android.app.ui.page.web;

/**
 * 协议URL常量
 */
public interface ProtocolUrlConstants {
    
    /**
     * 协议URL基础格式
     */
    String protocolUrlPrefix = "https://www.storyreader.example/protocol.html?packageName=com.storyreader.android.app&appName=storyreader&os=android&lang=";
}
