package com.quadalix.net;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The queue of packets waiting for the lasting connection, first in first out. A packet queued
 * with isRestart belongs to the current session: removeRestartDataList drops those when the
 * connection stops (the next login queues them again); the others wait for the next connection.
 */
public class TcpSendDataInfo {

	private static class DataItem {
		final byte[] data;
		final boolean isRestart;

		DataItem(byte[] data, boolean isRestart) {
			this.data = data;
			this.isRestart = isRestart;
		}
	}

	private final LinkedList<DataItem> mDataList = new LinkedList<DataItem>();

	public synchronized void addDataListItem(byte[] data, boolean isRestart) {
		if (data != null) {
			mDataList.add(new DataItem(data, isRestart));
		}
	}

	/**
	 * Takes the first packet off the queue, or null when it is empty.
	 */
	public synchronized byte[] getFirstDataListItem() {
		DataItem item = mDataList.poll();
		return item != null ? item.data : null;
	}

	public synchronized void removeRestartDataList() {
		Iterator<DataItem> iterator = mDataList.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isRestart) {
				iterator.remove();
			}
		}
	}

	public synchronized void clearAllDataList() {
		mDataList.clear();
	}
}
