/*
 * A JobTypeItem one level up, holding GongZhongItem children, which in turn hold JobTypeItem
 * lists.
 */
package com.meltaro.jobhunting.item;

import java.util.List;

public class ZhaoPinItem extends JobTypeItem{
	
	private List<GongZhongItem> jobtype;
	
	public ZhaoPinItem(int _id, String name) {
		super(_id, name);
	}

	public List<GongZhongItem> getJobtype() {
		return jobtype;
	}

	public void setJobtype(List<GongZhongItem> jobtype) {
		this.jobtype = jobtype;
	}
}
