/*
 * Immutable id and name pair; both fields are set only by the constructor.
 */
package com.example.zxjt108.bean;

/**
 * 省份，省市联动用到
 */
public class Province {
	private String id;
	private String name;

	public Province(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
