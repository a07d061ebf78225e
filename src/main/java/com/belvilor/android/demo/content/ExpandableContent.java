/*
 * Tree node for expandable lists, with an id, a display name, an expanded flag and child nodes.
 * Nodes compare equal by id.
 */
package com.belvilor.android.demo.content;

import java.util.ArrayList;
import java.util.List;

import unnamed.GameDetailCallback;

public class ExpandableContent extends GameDetailCallback{
	public String id;
	public String name;
	public boolean expanded;
	public List<ExpandableContent> subContent;
	public ExpandableContent() {
		subContent = new ArrayList<ExpandableContent>();
	}
	
	public ExpandableContent(String id) {
		this();
		this.id = id;
	}
	
	public ExpandableContent(String name,String id) {
		this();
		this.name = name;
		this.id = id;
	}
	
	public boolean hasSubContent(){
		return subContent != null && !subContent.isEmpty();
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(o == null)
			return false;
		if(getClass() != o.getClass())
			return false;
		// A null id makes a node equal only to itself, through the identity check above, so one
		// new ExpandableContent() never equals another.
		if(id == null)
            return false;
		if(((ExpandableContent)o).id == null)
            return false;
		
		return (id.equals(((ExpandableContent)o).id));
	}
	
	@Override
	public int hashCode() {
		// Falls back to the identity hash when id is null, which keeps hashCode consistent with
		// equals.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
	
	@Override
	public String toString() {
		// Returns null when the node was built without a name, as with the id-only constructor.
		return name;
	}
}
