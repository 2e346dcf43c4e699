/*
 * Serializable wrapper that carries one UserEntity as extension data.
 */
package com.baidu.duershow.zentafen.model.event;

import com.baidu.duershow.zentafen.model.entity.UserEntity;

import java.io.Serializable;

/**
 * 数据扩展实体
 */
public class ExtendDatas  implements Serializable {

    public UserEntity userEntity;

}
