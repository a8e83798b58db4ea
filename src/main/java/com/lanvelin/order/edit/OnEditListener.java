/*
 * Callback that receives a field id and its newly saved, formatted value.
 */
package com.lanvelin.order.edit;

public interface OnEditListener {

	public void onEdit(int fid,String value);
}
