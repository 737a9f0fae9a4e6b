/*
 * Holds a scope's type, level and name, and turns them into one NEQL condition string. The setters
 * return the same instance, so a caller can chain them before calling toNeqlCondition.
 */
package com.honeywell.point.data.manager.beans;

public class NeqlEntity {
	
	/** 
	 * Type of scope object. It is only used to generate NEQL expression to get scopes.
	 * If type is empty, the NEQL criteria will be "n:name".
	 * If type is "control:ControlPoint", the NEQL criteria will be "n:point and n:name".
	 * So the neql object type can only be "" or "control:ControlPoint".
	 */
	private String type = "";
	
	/**
	 * Level of the scope. For a level above 1, "n:child->" is prefixed (level - 1) times.
	 */
	private int level = 0;
	
	/** 
	 * This is the name of a scope. 
	 */
	private String name = "";
	
	/**
	 * Generate last NEQL condition.
	 * @return last NEQL condition
	 */
	public String toNeqlCondition(){
		StringBuilder sb = new StringBuilder();
		// Levels 0 and 1 add no prefix. Level 3 with name "x" and empty type gives
		// n:child->n:child->(n:name="x").
		for (int i=0; i<this.level - 1; i++){
			sb.append("n:child->");
		}
		sb.append("(");
		// Any other type matches neither branch, so the output holds only the bracket, the name
		// and a closing quote and bracket, with no criterion.
		if (this.type.equals("")){
			sb.append("n:name=\"");
		} else if (this.type.equals("control:ControlPoint")){
			sb.append("n:point and n:name=\"");
		}
		sb.append(this.name);
		sb.append("\")");
		return sb.toString();
	}
	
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
}
