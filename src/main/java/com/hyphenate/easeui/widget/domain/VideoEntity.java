/*
 * Mutable holder for one video's id, title, file path, duration and size.
 */
package com.hyphenate.easeui.widget.domain;

public class VideoEntity {
    //自定义属性  ID标题，文件路径，时长，文件大小
    public int ID;
    public String title;
    public String filePath;
    public int duration;
    public int size;
}
