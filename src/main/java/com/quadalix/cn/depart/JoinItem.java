package com.quadalix.cn.depart;

/**
 * One join record of DepartData, keyed by its id.
 */
public class JoinItem {

	private int join_id = 0;

	public void setJoin_id(int join_id) {
		this.join_id = join_id;
	}
}
