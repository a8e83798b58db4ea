/*
 * Contract for a view that shows one task field: it adds itself to a container, exposes its field
 * definition and value, and accepts a new value and refresh requests.
 */
package com.quadalix.cn.dx.task.info;

import android.widget.LinearLayout;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;

public interface InfoView {

	public void onAddView(LinearLayout container);
	
	public FieldItem getFieldItem();
	
	public DxTaskFieldItem getDxTaskFieldItem();
	
	public void onNotifyDxTaskFieldItem(DxTaskFieldItem fieldItem);
	
	public void onNotifyDataSetChanged();
}
