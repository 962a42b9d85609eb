package net.misara.app.bean;

import java.io.Serializable;

/**
 * 通知信息实体类：随列表数据返回，由广播传给接收者
 */
public class Notice implements Serializable {
}
