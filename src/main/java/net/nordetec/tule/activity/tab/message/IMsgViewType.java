/*
 * Row type constants for chat lists: 0 marks a received message, 1 a sent message.
 */
package net.nordetec.tule.activity.tab.message;

/**
 * 描述：双方User的聊天信息
 */
public interface IMsgViewType {
    public int COM_MSG = 0; // 接收消息
    public int TO_MSG = 1; // 发送消息
}
