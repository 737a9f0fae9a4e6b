/*
 * Holds the fields every parsed view carries: the node it is searched under, its name, numeric id
 * and type code. Each setter returns this, but typed as the base class, so a chained subclass
 * setter needs a cast.
 */
package com.honeywell.point.data.manager.plv;

/**
 * Attributes shared by view type.
 */
public abstract class AbstractViewEntity {

	private String node;

	private String name;

	private Integer id;

	private Integer type;

	public String getNode() {
		return node;
	}

	public AbstractViewEntity setNode(String node) {
		this.node = node;
		return this;
	}

	public String getName() {
		return name;
	}

	public AbstractViewEntity setName(String name) {
		this.name = name;
		return this;
	}

	public Integer getId() {
		return id;
	}

	public AbstractViewEntity setId(Integer id) {
		this.id = id;
		return this;
	}

	public Integer getType() {
		return type;
	}

	public AbstractViewEntity setType(Integer type) {
		this.type = type;
		return this;
	}

}
