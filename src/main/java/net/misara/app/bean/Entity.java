/*
 * Base for the beans: a numeric id and an optional notice.
 */
package net.misara.app.bean;

/**
 * 实体基类
 */
public abstract class Entity {

	protected int id;
	protected Notice notice;

	public int getId() {
		return id;
	}

	public Notice getNotice() {
		return notice;
	}
}
