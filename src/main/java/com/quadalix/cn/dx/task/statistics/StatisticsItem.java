package com.quadalix.cn.dx.task.statistics;

/**
 * One user's task counts in the statistics range: normal, delayed, not started, completed and the
 * total of the four.
 */
public class StatisticsItem {

	private int user_id = 0;
	private int normal = 0;
	private int delay = 0;
	private int not_start = 0;
	private int completed = 0;
	private int total = 0;

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getNormal() {
		return normal;
	}

	public void setNormal(int normal) {
		this.normal = normal;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getNot_start() {
		return not_start;
	}

	public void setNot_start(int not_start) {
		this.not_start = not_start;
	}

	public int getCompleted() {
		return completed;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
