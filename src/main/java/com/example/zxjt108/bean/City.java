/*
 * Immutable pair of an id and a name, both set once by the constructor.
 */
package com.example.zxjt108.bean;

/**
 * 城市，省市联动用到
 */
public class City {
	private String id;
	private String name;

	public City(String id, String name) {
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
