/*
 * Holds an id, a name and a superId as public mutable strings. The no-argument constructor leaves
 * all three null.
 */
package com.syriria.zige.pojo;

/**
 * 地区实体bean
 */
public class Place {

	public String id;
	public String name;
	public String superId;
	public Place() {
	}
	public Place(String id, String name, String superId) {
		this.id = id;
		this.name = name;
		this.superId = superId;
	}
	@Override
	public String toString() {
		return "Place{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", superId='" + superId + '\'' +
				'}';
	}
}
