/*
 * A JobTypeItem that also carries a list of child JobTypeItem entries, set after construction.
 */
package com.meltaro.jobhunting.item;

import java.util.List;

public class GongZhongItem extends JobTypeItem {
	
	private List<JobTypeItem> jobtype ;

	public GongZhongItem(int _id, String name) {
		super(_id, name);
	}

	public List<JobTypeItem> getJobtype() {
		return jobtype;
	}

	public void setJobtype(List<JobTypeItem> jobtype) {
		this.jobtype = jobtype;
	}
	
}
