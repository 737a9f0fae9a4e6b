/*
 * Holds the point handles listed by a point view, exposed only as unmodifiable views.
 */
package com.honeywell.point.data.manager.plv;

import java.util.Collections;
import java.util.Set;

/**
 * Specified for 'point' type view.
 *
 */
public class PointViewEntity extends AbstractViewEntity {

	private Set<String> pointHandles;

	public Set<String> getPointHandles() {
		return Collections.unmodifiableSet(pointHandles);
	}

	/**
	 * Wraps the set without copying it. The set must be non-null and must be set before the getter
	 * is called.
	 */
	public PointViewEntity setPointHandles(Set<String> pointHandles) {
		this.pointHandles = Collections.unmodifiableSet(pointHandles);
		return this;
	}
}
