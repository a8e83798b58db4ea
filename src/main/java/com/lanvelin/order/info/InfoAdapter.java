/*
 * Builds the rows of an order detail list. Which fields appear, and in what order, comes from the
 * template returned by OrderInfoLogic.getTempItem(); each field's value comes from
 * getOrderItem().getFieldMap(fid). Rows are laid out as: the info fields, then one section header
 * row, then the feek fields, then one bottom row. getView picks a layout from getItemViewType,
 * which depends on the field's ftype. It caches child views in a ViewHolder and binds data through
 * an onShow method per type. Clicks go through InfoListener back to OrderInfoLogic, routed by the
 * clicked view's id.
 */
package com.lanvelin.order.info;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import java.text.DecimalFormat;
import java.text.Format;

public class InfoAdapter extends BaseAdapter{

	private OrderInfoActivity mActivity;
	/**
	 * Supplies both the template that orders the fields and the order item holding their values,
	 * decides per field whether it is editable, and receives every click.
	 */
	private OrderInfoLogic mLogic;

	/**
	 * Must exceed every value getItemViewType returns (0 to 16), or the list cannot recycle rows
	 * by type.
	 */
	private static final int type_count = 17;
	/**
	 * Type of the single header row between the info fields and the feek fields.
	 */
	private static final int feek_type = 0;
	private static final int text_type = 1;
	private static final int text_area_type = 2;
	private static final int number_type = 3;
	private static final int money_type = 4;
	private static final int image_type = 5;
	private static final int file_type = 6;
	private static final int radio_type = 7;
	private static final int multi_type = 8;
	private static final int time_type = 9;
	private static final int date_type = 10;
	private static final int fac_type = 11;
	private static final int cus_type = 12;
	private static final int phone_type = 13;
	private static final int addr_type = 14;
	private static final int areas_type = 15;
	/**
	 * Type of the last row, which shows no field.
	 */
	private static final int bottom_type = 16;
	
	/**
	 * Adds grouping separators and keeps at most two decimals; for example "1234.567" is shown as
	 * "1,234.57" and "1000" as "1,000".
	 */
	private Format mFormat = new DecimalFormat("#,##0.##");
	
	public InfoAdapter(OrderInfoActivity activity, OrderInfoLogic logic) {
		mActivity = activity;
		mLogic = logic;
	}
	
	public int getCount() {
		// Info fields plus feek fields plus two extra rows, the header and the bottom row. For
		// example, 3 info and 2 feek fields give 7 rows, and with no fields at all there are still
		// 2.
		return mLogic.getTempItem().getFieldData().getInfoFieldListSize() + 2 + mLogic.getTempItem().getFieldData().getFeekFieldListSize();
	}
	
	public Object getItem(int position) {
		
		return null;
	}
	
	public long getItemId(int position) {

		return 0;
	}
	
	/**
	 * Field rows map their ftype to a layout type. Ftype 1 and any ftype not listed in the switch
	 * fall back to text_type.
	 */
	public int getItemViewType(int position){
		int type = text_type;
		FieldItem item = onGetField(position);
		if (item == null) {
			// onGetField returns null only for the header row and the last row. With 3 info and 2
			// feek fields, position 3 becomes feek_type and position 6 becomes bottom_type.
			type = position == getCount() - 1 ? bottom_type : feek_type;
		}else {
			switch (item.getFtype()) {
			case 2:
				type = text_area_type;
				break;
			case 3:
				type = number_type;
				break;
			case 4:
				type = money_type;
				break;
			case 5:
				type = image_type;
				break;
			case 6:
				type = file_type;
				break;
			case 7:
				type = radio_type;
				break;
			case 8:
				type = multi_type;
				break;
			case 9:
				type = time_type;
				break;
			case 10:
				type = date_type;
				break;
			case 11:
				type = fac_type;
				break;
			case 12:
				type = cus_type;
				break;
			case 13:
				type = phone_type;
				break;
			case 14:
				type = addr_type;
				break;
			case 15:
				type = areas_type;
				break;
			}
		}
		return type;
	}
	
	public int getViewTypeCount(){
		return type_count;
	}
	
	/**
	 * Inflates and caches views only when no recycled view is given. After that it always rebinds,
	 * because a recycled view of the same type may still hold another field's data and listeners.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		ViewHolder holder = null;
		// Each layout fills only its own holder fields; the rest stay null. The bottom row's
		// holder is empty, and the header's has only feek_text.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case feek_type:
				convertView = View.inflate(mActivity, R.layout.include_info_feek, null);
				holder.feek_text = (TextView) convertView.findViewById(R.id.feek_text);
				break;
			case areas_type:
			case number_type:
			case text_type:
			case text_area_type:
			case money_type:
			case radio_type:
			case multi_type:
			case time_type:
			case date_type:
			case addr_type:
				convertView = View.inflate(mActivity, R.layout.include_info_text, null);
				holder.data_layout = convertView.findViewById(R.id.data_layout);
				
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				break;
			case phone_type:
				convertView = View.inflate(mActivity, R.layout.list_order_phone_item, null);
				holder.data_layout = convertView.findViewById(R.id.data_layout);
				
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.phone_text = (TextView) convertView.findViewById(R.id.phone_text);
				break;
			case image_type:
				convertView = View.inflate(mActivity, R.layout.include_info_pic, null);
				holder.data_layout = convertView.findViewById(R.id.data_layout);
				
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				holder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
				holder.pic_grid.setSelector(new ColorDrawable(0));
				break;
			case file_type:
				convertView = View.inflate(mActivity, R.layout.include_info_file, null);
				holder.data_layout = convertView.findViewById(R.id.data_layout);
				
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				holder.data_list = (ListView) convertView.findViewById(R.id.data_list);
				holder.data_list.setSelector(new ColorDrawable(0));
				break;
			case fac_type:
				convertView = View.inflate(mActivity, R.layout.include_info_fac, null);
				holder.data_layout = convertView.findViewById(R.id.data_layout);
				
				holder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
				holder.data_list = (ListView) convertView.findViewById(R.id.data_list);
				holder.data_list.setSelector(new ColorDrawable(0));
				break;
			case cus_type:
				convertView = View.inflate(mActivity, R.layout.include_info_cus, null);
				holder.data_layout = convertView.findViewById(R.id.data_layout);
				
				holder.name_title_text = (TextView) convertView.findViewById(R.id.name_title_text);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.phone_layout = (FrameLayout) convertView.findViewById(R.id.phone_layout);
				holder.phone_text = (TextView) convertView.findViewById(R.id.phone_text);
				break;
			case bottom_type:
				convertView = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
				break;
			default:
				convertView = View.inflate(mActivity, R.layout.list_order_bottom_item, null);
				break;
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Time and date rows share onShowDate. The bottom type has no case and needs no binding.
		switch (type) {
		case feek_type:
			// The header row always exists, but its text is hidden when there are no feek fields.
			if (mLogic.getTempItem().getFieldData().getFeekFieldListSize() == 0) {
				holder.feek_text.setVisibility(View.GONE);
			}else {
				holder.feek_text.setVisibility(View.VISIBLE);
			}
			break;
		case text_type:
			onShowText(holder, position);
			break;
		case text_area_type:
			onShowAreaText(holder, position);
			break;
		case number_type:
			onShowNumber(holder, position);
			break;
		case money_type:
			onShowMoney(holder, position);
			break;
		case image_type:
			onShowImage(holder, position);
			break;
		case file_type:
			onShowFile(holder, position);
			break;
		case radio_type:
			onShowRadio(holder, position);
			break;
		case multi_type:
			onShowMulti(holder, position);
			break;
		case time_type:
			onShowDate(holder, position);
			break;
		case date_type:
			onShowDate(holder, position);
			break;
		case fac_type:
			onShowFac(holder, position);
			break;
		case cus_type:
			onShowCus(holder, position);
			break;
		case phone_type:
			onShowPhone(holder, position);
			break;
		case addr_type:
			onShowAddr(holder, position);
			break;
		case areas_type:
			onShowAreas(holder, position);
			break;
		}
		
		// Only field rows set data_layout, so the header and bottom rows are never striped.
		if (holder.data_layout != null) {
			// Restarts the stripe count for the feek section. With 3 info fields, position 4, the
			// first feek field, gives 4 - 3 - 1 = 0 and so starts white, like position 0.
			int count = position < mLogic.getTempItem().getFieldData().getInfoFieldListSize() ? position : position - mLogic.getTempItem().getFieldData().getInfoFieldListSize() - 1;
			
			if (count % 2 == 0) {
				holder.data_layout.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
			}else {
				holder.data_layout.setBackgroundColor(mActivity.getResources().getColor(R.color.data_fbfbfb));
			}
		}
		
		return convertView;
	}
	
	/**
	 * Shows the field name and raw value; the whole row opens the field through onClickItem.
	 * Editable fields show the right arrow and the template's default text as a hint, while
	 * read-only fields hide the arrow but keep its space and hint "--".
	 */
	private void onShowAreaText(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		// Looks up the order's value object by the template field's fid; every onShow method reads
		// the same pair.
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(mItem.getFvalue());
		
		InfoListener listener = new InfoListener(item, mItem);
		holder.data_layout.setOnClickListener(listener);
		
		if (mLogic.isEdit(item)) {
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else {
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}
	}
	
	/**
	 * Same binding as onShowAreaText; only the layout type differs.
	 */
	private void onShowText(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(mItem.getFvalue());
		
		InfoListener listener = new InfoListener(item, mItem);
		holder.data_layout.setOnClickListener(listener);
		
		if (mLogic.isEdit(item)) {
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else {
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}
	}
	
	private void onShowNumber(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(mItem.getFvalue());
		
		InfoListener listener = new InfoListener(item, mItem);
		holder.data_layout.setOnClickListener(listener);
		
		if (mLogic.isEdit(item)) {
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else {
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}
	}
	
	/**
	 * Like the text rows, but a value that parses as a number is reformatted through mFormat.
	 */
	private void onShowMoney(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		
		holder.title_text.setText(item.getFname());
		try {
			// A non-numeric value such as "abc" throws here and is shown unchanged by the catch
			// below.
			double value = Double.valueOf(mItem.getFvalue());
			holder.value_text.setText(mFormat.format(Double.valueOf(value)));
		} catch (NumberFormatException e) {
			holder.value_text.setText(mItem.getFvalue());
		}
		
		InfoListener listener = new InfoListener(item, mItem);
		holder.data_layout.setOnClickListener(listener);
		
		if (mLogic.isEdit(item)) {
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else {
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}
	}
	
	/**
	 * Binds a grid of the field's images with a fresh InfoPicAdapter. The whole row gets no click
	 * listener; only the right image is clickable, and it reaches onAddClick.
	 */
	private void onShowImage(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		
		boolean is_edit = mLogic.isEdit(item);
		
		InfoPicAdapter mAdapter = new InfoPicAdapter(mActivity, mItem, mLogic.getOrderItem(), holder.pic_grid, is_edit);
		holder.pic_grid.setAdapter(mAdapter);
		
		InfoListener listener = new InfoListener(item, mItem);
		holder.right_image.setOnClickListener(listener);
		
		if (is_edit) {
			// The add button shows only while fewer than 9 images are attached; at 9 it is removed
			// from the layout.
			if (mItem.getImageListSize() < 9) {
				holder.right_image.setVisibility(View.VISIBLE);
			}else {
				holder.right_image.setVisibility(View.GONE);
			}
			// value_text carries only the hint here, so it is shown only when there are no images
			// to display.
			if (mItem.getImageListSize() == 0) {
				holder.value_text.setVisibility(View.VISIBLE);
			}else {
				holder.value_text.setVisibility(View.INVISIBLE);
			}
			holder.value_text.setHint(item.getDefault_text());
		}else {
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
			
			if (mItem.getImageListSize() == 0) {
				holder.value_text.setVisibility(View.VISIBLE);
			}else {
				holder.value_text.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Same scheme as onShowImage, using a list of files, InfoFileAdapter and the file count, with
	 * the same 9-file limit on the add button.
	 */
	private void onShowFile(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		
		boolean is_edit = mLogic.isEdit(item);
		
		InfoFileAdapter mAdapter = new InfoFileAdapter(mActivity, mItem, mLogic.getOrderItem(), holder.data_list, is_edit);
		holder.data_list.setAdapter(mAdapter);
		
		InfoListener listener = new InfoListener(item, mItem);
		holder.right_image.setOnClickListener(listener);
		
		if (is_edit) {
			if (mItem.getFileListSize() < 9) {
				holder.right_image.setVisibility(View.VISIBLE);
			}else {
				holder.right_image.setVisibility(View.GONE);
			}
			
			if (mItem.getFileListSize() == 0) {
				holder.value_text.setVisibility(View.VISIBLE);
			}else {
				holder.value_text.setVisibility(View.INVISIBLE);
			}
			
			holder.value_text.setHint(item.getDefault_text());
		}else {
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
			
			if (mItem.getFileListSize() == 0) {
				holder.value_text.setVisibility(View.VISIBLE);
			}else {
				holder.value_text.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void onShowRadio(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(mItem.getFvalue());
		
		InfoListener listener = new InfoListener(item, mItem);
		holder.data_layout.setOnClickListener(listener);
		
		if (mLogic.isEdit(item)) {
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else {
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}
	}
	
	private void onShowMulti(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(mItem.getFvalue());
		
		InfoListener listener = new InfoListener(item, mItem);
		holder.data_layout.setOnClickListener(listener);
		
		if (mLogic.isEdit(item)) {
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else {
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}
	}
	
	/**
	 * Serves both time and date rows; the value is shown as stored, without formatting.
	 */
	private void onShowDate(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(mItem.getFvalue());
		
		InfoListener listener = new InfoListener(item, mItem);
		holder.data_layout.setOnClickListener(listener);
		
		if (mLogic.isEdit(item)) {
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else {
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}
	}
	
	/**
	 * Lists the field's fac entries through InfoFacAdapter. Unlike images and files, the add
	 * button has no count limit.
	 */
	private void onShowFac(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		holder.title_text.setText(item.getFname());
		
		InfoFacAdapter mAdapter = new InfoFacAdapter(mActivity, mItem);
		holder.data_list.setAdapter(mAdapter);
		
		InfoListener listener = new InfoListener(item, mItem);
		holder.right_image.setOnClickListener(listener);
		
		if (mLogic.isEdit(item)) {
			holder.right_image.setVisibility(View.VISIBLE);
			
			if (mItem.getFacListSize() == 0) {
				holder.value_text.setVisibility(View.VISIBLE);
			}else {
				holder.value_text.setVisibility(View.INVISIBLE);
			}
			
			holder.value_text.setHint(item.getDefault_text());
		}else {
			// Read-only rows remove the add button entirely (GONE) rather than only hiding it.
			holder.right_image.setVisibility(View.GONE);
			holder.value_text.setHint("--");
			
			if (mItem.getFacListSize() == 0) {
				holder.value_text.setVisibility(View.VISIBLE);
			}else {
				holder.value_text.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Customer rows have no edit state and no right image. They show the customer name and phone,
	 * with "--" as the hint for either when empty.
	 */
	private void onShowCus(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		// Called before getCusItem is read below; keep it ahead of those calls.
		mItem.onGetCusList();
		InfoListener listener = new InfoListener(item, mItem);
		
		holder.name_title_text.setText(item.getFname());
		holder.name_text.setText(mItem.getCusItem().getCname());
		holder.phone_text.setText(mItem.getCusItem().getPhone());
		holder.phone_text.setHint("--");
		holder.name_text.setHint("--");
		
		// Only the phone area is clickable; InfoListener passes the customer's phone to
		// onClickPhone.
		holder.phone_layout.setOnClickListener(listener);
	}
	
	private void onShowPhone(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		
		holder.title_text.setText(item.getFname());
		holder.phone_text.setText(mItem.getFvalue());
		
		InfoListener listener = new InfoListener(item, mItem);
		// A tap on the number itself reaches onClickPhone with the stored value, and a tap
		// elsewhere in the row reaches onClickItem.
		holder.phone_text.setOnClickListener(listener);
		holder.data_layout.setOnClickListener(listener);
		
		if (mLogic.isEdit(item)) {
			holder.right_image.setVisibility(View.VISIBLE);
			holder.phone_text.setHint(item.getDefault_text());
		}else {
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.phone_text.setHint("--");
		}
	}
	
	private void onShowAddr(ViewHolder holder, int position){
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		
		holder.title_text.setText(item.getFname());
		holder.value_text.setText(mItem.getFvalue());
		
		InfoListener listener = new InfoListener(item, mItem);
		holder.data_layout.setOnClickListener(listener);
		
		if (mLogic.isEdit(item)) {
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else {
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}
	}

	/**
	 * Shows the region as "province-city", for example "A" and "B" become "A-B". It shows an empty
	 * string only when both parts are empty, so a missing city alone gives "A-".
	 */
	private void onShowAreas(ViewHolder holder, int position) {
		FieldItem item = onGetField(position);
		OrderFieldItem mItem = mLogic.getOrderItem().getFieldMap(item.getFid());
		// Called before getAreasItem is read; keep it first.
		mItem.onGetAreas();
		
		holder.title_text.setText(item.getFname());
		if (TextUtils.isEmpty(mItem.getAreasItem().getProvince()) && TextUtils.isEmpty(mItem.getAreasItem().getCity())) {
			holder.value_text.setText("");
		}else {
			holder.value_text.setText(new StringBuilder().append(mItem.getAreasItem().getProvince()).append("-").append(mItem.getAreasItem().getCity()).toString());
		}
		InfoListener listener = new InfoListener(item, mItem);
		holder.data_layout.setOnClickListener(listener);
		
		if (mLogic.isEdit(item)) {
			holder.right_image.setVisibility(View.VISIBLE);
			holder.value_text.setHint(item.getDefault_text());
		}else {
			holder.right_image.setVisibility(View.INVISIBLE);
			holder.value_text.setHint("--");
		}
	}
	
	/**
	 * Maps a list position to its template field. With 3 info and 2 feek fields, positions 0-2 use
	 * info indexes 0-2, position 3 (the header) gives null, positions 4-5 use feek indexes 0-1,
	 * and position 6 gives null.
	 */
	private FieldItem onGetField(int position) {
		FieldItem item = null;
		// Offset past the info fields; the extra minus one below skips the header row.
		int count = position - mLogic.getTempItem().getFieldData().getInfoFieldListSize();
		int fid = 0;
		if (position < mLogic.getTempItem().getFieldData().getInfoFieldListSize()) {
			fid = mLogic.getTempItem().getFieldData().getInfoFieldListItem(position);
		}else if (position == mLogic.getTempItem().getFieldData().getInfoFieldListSize()) {
			return item;
		}else if (count - 1 < mLogic.getTempItem().getFieldData().getFeekFieldListSize()) {
			fid = mLogic.getTempItem().getFieldData().getFeekFieldListItem(count - 1);
		}else {
			return item;
		}
		// Both info and feek ids resolve through the same field map.
		item = mLogic.getTempItem().getFieldData().getFieldMap(fid);
		return item;
	}
	
	/**
	 * One instance per bound row, holding that row's template field and order value. It dispatches
	 * by the clicked view's id, so the same listener can sit on several views of a row.
	 */
	class InfoListener implements View.OnClickListener{

		private FieldItem item;
		private OrderFieldItem mItem;
		
		public InfoListener(FieldItem item, OrderFieldItem mItem) {
			this.item = item;
			this.mItem = mItem;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_image:
				mLogic.onAddClick(item, mItem);
				break;
			case R.id.phone_layout:
				// Customer rows pass the customer's phone, while phone rows pass the field value.
				mLogic.onClickPhone(item, mItem.getCusItem().getPhone());
				break;
			case R.id.phone_text:
				mLogic.onClickPhone(item, mItem.getFvalue());
				break;
			case R.id.data_layout:
				mLogic.onClickItem(item, mItem);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Holds views for every layout type; each row fills only the fields its layout has.
	 */
	private class ViewHolder{
		TextView feek_text;
		
		View data_layout;
		ImageView right_image;
		TextView title_text;
		TextView value_text;
		
		GridView pic_grid;
		
		ListView data_list;
		
		TextView name_title_text;
		TextView name_text;
		FrameLayout phone_layout;
		TextView phone_text;
	}
	
}
