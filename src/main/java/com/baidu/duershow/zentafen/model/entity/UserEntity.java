/*
 * Serializable user state holding a login flag, a nickname and a VIP flag.
 */
package com.baidu.duershow.zentafen.model.entity;

import java.io.Serializable;

/**
 * 信息实体
 */
public class UserEntity implements Serializable {

    public boolean login;//是否登陆
    public String nickName;//昵称
    public boolean vip;//是否是VIP
}
