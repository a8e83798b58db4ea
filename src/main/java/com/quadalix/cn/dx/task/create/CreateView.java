package com.quadalix.cn.dx.task.create;

import android.content.Intent;

import java.util.List;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;

/**
 * One template field row in the create form.
 */
public interface CreateView {
	
	/**
	 * CreateViewAreaText returns false only when a required field is empty.
	 */
	public boolean isCreateNeed();
	
	public DxTaskFieldItem getDxTaskFieldItem();
	
	public FieldItem getFieldItem();
	
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/** The name of the form's first required field left empty, or null when all are filled. */
	public static String firstNeed(List<CreateView> views) {
		for (CreateView view : views) {
			if (!view.isCreateNeed()) {
				return view.getFieldItem().getFname();
			}
		}
		return null;
	}
	
}
