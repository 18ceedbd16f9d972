/*
 * Chat user whose username is lowercased before it reaches EaseUser.
 */
package com.hyphenate.easeui.widget.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 机器人用户，用户名统一转为小写
 */
public class RobotUser extends EaseUser {
    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
