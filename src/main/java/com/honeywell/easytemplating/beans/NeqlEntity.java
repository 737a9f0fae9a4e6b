/*
 * Fluent holder of a type, depth and name whose setters return this for chaining; toNeqlCondition
 * renders the three as one query condition string.
 */
package com.honeywell.easytemplating.beans;

public class NeqlEntity {
	private String type = "";
	private int level = 0;
	private String name = "";

	public String getType() {
		return type;
	}

	public NeqlEntity setType(String type) {
		this.type = type;
		return this;
	}

	public int getLevel() {
		return level;
	}

	public NeqlEntity setLevel(int level) {
		this.level = level;
		return this;
	}

	public String getName() {
		return name;
	}

	public NeqlEntity setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * Adds one child hop per level, then a name match: level 2, type control:ControlPoint, name
	 * AHU gives n:child->n:child->(n:point and n:name="AHU"), while an empty or any other type
	 * gives only (n:name="AHU").
	 */
	public String toNeqlCondition() {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < level; i++) {
			builder.append("n:child->");
		}

		builder.append("(");

		if ("".equals(type)) {
			builder.append("n:name=\"");
		} else if ("control:ControlPoint".equals(type)) {
			builder.append("n:point and n:name=\"");
		} else {
			builder.append("n:name=\"");
		}

		builder.append(name);
		builder.append("\")");

		return builder.toString();
	}
}
