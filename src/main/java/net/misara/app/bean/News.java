package net.misara.app.bean;

/**
 * 资讯实体类
 */
public class News extends Entity {
}
