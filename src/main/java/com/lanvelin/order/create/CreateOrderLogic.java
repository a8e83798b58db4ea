/*
 * Runs the create-order screen for one template: it builds an OrderItem for the template id from
 * the intent, seeds its dates, adds one CreateView per info field of the template, then validates
 * and submits. Submission is a chain: onCreateTask validates and asks the activity to upload
 * files, onFileUpComplete may first send a customer-info request over the TCP manager, and
 * onCreateLanveLin packs and sends the order. Replies come back as broadcasts through
 * CreateOrderReceiver into the onRev methods. mCreateViewList is shared by validation, result
 * forwarding and packing, and onUnRegisterReceiver needs the receiver that onInitData registers.
 */
package com.lanvelin.order.create;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.cus.CusItem;
import com.lanvelin.order.FieldData;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.ReplyItem;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class CreateOrderLogic {

    private CreateOrderActivity mActivity;
    private CreateOrderReceiver mReceiver;
    private TeamApplication mApp;
    private TeamToast mToast;
    private DateLogic mDateLogic;
    private OrderPackage mPackage;

    private OrderItem mOrderItem;
    private TempItem mTempItem;
    private CusItem mCusItem;

    /**
     * Holds views in the order of the template's info fields; onInitCreateView fills it.
     */
    private ArrayList<CreateView> mCreateViewList;

    /**
     * Template id from the "template_id" extra, 0 when absent; it selects mTempItem and is stored
     * on the order.
     */
    private final int tid;

    protected CreateOrderLogic(CreateOrderActivity mActivity){
        this.mActivity = mActivity;
        this.mApp = (TeamApplication) mActivity.getApplication();
        this.mDateLogic = new DateLogic(mApp);

        mOrderItem = new OrderItem();
        tid = mActivity.getIntent().getIntExtra("template_id", 0);
        // The customer extra may be absent, leaving mCusItem null; only the ftype 12 field and the
        // create packet read it.
        mCusItem = mActivity.getIntent().getParcelableExtra("cus_item");
        mOrderItem.setTid(tid);
        mTempItem = mApp.getTempData().getTempMap(tid);
        mCreateViewList = new ArrayList<CreateView>();
        mToast = TeamToast.getToast(mActivity);
        mPackage = OrderPackage.getInstance(mApp);
    }

    protected OrderItem getOrderItem() {
        return mOrderItem;
    }

    /**
     * A stored start of 0 or 1 counts as unset and is replaced by the app's system time in
     * seconds, so callers always get a usable date; getEtime does the same for the end.
     */
    protected long getStime(){
        long stime = mOrderItem.getStime();
        if (stime <= 1) {
            stime = mApp.getSystermTime();
        }
        return stime;
    }

    protected long getEtime(){
        long etime = mOrderItem.getEtime();
        if (etime <= 1) {
            etime = mApp.getSystermTime();
        }
        return etime;
    }

    protected void onRegisterReceiver(){
        mReceiver = new CreateOrderReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("org.talbenor.data.JsonClient.Action");
        // From API 33 a runtime-registered receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, mFilter);
        }
    }

    /**
     * Needs the receiver registered in onInitData; Android rejects unregistering a receiver it
     * does not hold.
     */
    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData() {
        onRegisterReceiver();
        mActivity.onShowTitle(mTempItem.getTname());

        long time = mApp.getSystermTime();
        Calendar calendar = Calendar.getInstance();
        // System time is in seconds, so it is scaled to milliseconds for Calendar and divided back
        // below.
        calendar.setTimeInMillis(time * 1000L);
        // Truncates to local midnight; e.g. 15:30:20 today becomes 00:00:00 today. Milliseconds
        // are not reset here, but the division by 1000 drops them.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // The start is set before the end so that onSetEndtime checks the new end against this
        // start.
        onSetStarttime(calendar.getTimeInMillis() / 1000);

        // Templates with eday 0 or less leave the end unset.
        if (mTempItem.getEday() > 0) {
            long etime = mDateLogic.getEnd_time(mTempItem.getEtime(), time, mTempItem.getEday() - 1);
            // An end already in the past moves to one second after now, which also keeps it after
            // the midnight start set above.
            if (time > etime) {
                etime = time + 1;
            }
            onSetEndtime(etime);

        }
    }

    protected void onInitCreateView(LinearLayout data_layout, LinearLayout container){
        mPackage.onGetLanveLinTempItem(mTempItem);
        mOrderItem.setCreator(mApp.getUserInfo().getUserId());
        mOrderItem.setCname(mApp.getUserInfo().getNick_name());

        // Steps are rebuilt on each call, so the order keeps only the template steps whose node
        // type is 2, in template order, each with its title and node type copied.
        mOrderItem.clearProceList();
        for (int i = 0; i < mTempItem.getProceListSize(); i++) {
            int index = mTempItem.getProceListItem(i);
            ProceItem item = mTempItem.getProceMap(index);
            if (item.getNode_type() == 2) {
                ProceItem pItem = mOrderItem.getProceMap(index);
                pItem.setNode_type(item.getNode_type());
                pItem.setTitle(item.getTitle());
                mOrderItem.addProceList(index);
            }
        }

        FieldData mFieldData = mTempItem.getFieldData();

        // Clears earlier rows before adding; isBottom is true only for the last info field so that
        // row hides its divider.
        container.removeAllViews();
        if (mFieldData.getInfoFieldListSize() > 0) {
            data_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < mFieldData.getInfoFieldListSize(); i++) {
                int index = mTempItem.getFieldData().getInfoFieldListItem(i);
                FieldItem item = mTempItem.getFieldData().getFieldMap(index);
                CreateView mCreateView = onGetCreateView(container, item, i == mFieldData.getInfoFieldListSize() - 1);
                // A field type outside 1 to 15 gets no view, so it is neither validated nor sent.
                if (mCreateView != null) {
                    mCreateViewList.add(mCreateView);
                }
            }
        }else{
            // With no info fields the whole data section is hidden.
            data_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps ftype to a view class; every type except 12 passes a null OrderFieldItem, so the view
     * makes its own with the field id.
     */
    private CreateView onGetCreateView(LinearLayout container, FieldItem item, boolean isBottom) {
        CreateView mCreateView = null;
        switch (item.getFtype()) {
            case 1:
                mCreateView = new CreateViewText(mActivity, container, item, null, isBottom);
                break;
            case 2:
                mCreateView = new CreateViewAreaText(mActivity, container, item, null, isBottom);
                break;
            case 3:
                mCreateView = new CreateViewNumber(mActivity, container, item, null, isBottom);
                break;
            case 4:
                mCreateView = new CreateViewMoney(mActivity, container, item, null, isBottom);
                break;
            case 5:
                mCreateView = new CreateViewPic(mActivity, container, item, null, isBottom);
                break;
            case 6:
                mCreateView = new CreateViewFile(mActivity, container, item, null, isBottom);
                break;
            case 7:
                mCreateView = new CreateViewRadio(mActivity, container, item, null, isBottom);
                break;
            case 8:
                mCreateView = new CreateViewMultiSelect(mActivity, container, item, null, isBottom);
                break;
            case 9:
                mCreateView = new CreateViewTime(mActivity, container, item, null, isBottom);
                break;
            case 10:
                mCreateView = new CreateViewDate(mActivity, container, item, null, isBottom);
                break;
            case 11:
                mCreateView = new CreateViewFac(mActivity, container, item, null, isBottom);
                break;
            case 12:
                // The customer field starts filled with the id, name and phone of the customer
                // passed in, when there is one.
                OrderFieldItem mItem = new OrderFieldItem();
                mItem.setFid(item.getFid());
                if(mCusItem != null){
                    mItem.getCusItem().setCid(mCusItem.getCid());
                    mItem.getCusItem().setCname(mCusItem.getCname());
                    mItem.getCusItem().setPhone(mCusItem.getPhone());
                }
                mCreateView = new CreateViewCus(mActivity, container, item, mItem, isBottom);
                break;
            case 13:
                mCreateView = new CreateViewPhone(mActivity, container, item, null, isBottom);
                break;
            case 14:
                mCreateView = new CreateViewAddr(mActivity, container, item, null, isBottom);
                break;
            case 15:
                mCreateView = new CreateViewAreas(mActivity, container, item, null, isBottom);
                break;
        }
        return mCreateView;
    }

    protected void onSetStarttime(long time){
        // An end of 0 or 1 counts as unset, so any start is accepted then; e.g. with end 1000, a
        // start of 2000 only shows a toast and leaves the order unchanged. The start is shown as a
        // date only.
        if (time > mOrderItem.getEtime() && mOrderItem.getEtime() > 1) {
            mToast.showToast("开始日期不能大于结束时间");
        } else {
            mOrderItem.setStime(time);
            mActivity.onShowStartTime(mDateLogic.getDate(time * 1000, "yyyy-MM-dd"));
        }
    }

    protected void onSetStarttime(int year, int month, int day){
        Calendar calendar = Calendar.getInstance();
        // Month is zero-based as in Calendar; the time is local midnight of that day.
        calendar.set(year, month, day, 0, 0, 0);
        onSetStarttime(calendar.getTimeInMillis() / 1000);
    }

    protected void onSetEndtime(long time){
        // Mirrors onSetStarttime: an end before a set start is refused with a toast, while an
        // equal value is allowed. The end is shown with hours and minutes.
        if (time < mOrderItem.getStime() && mOrderItem.getStime() > 1) {
            mToast.showToast("结束时间不能小于开始日期");
        } else {
            mOrderItem.setEtime(time);
            mActivity.onShowEndTime(mDateLogic.getDate(time * 1000, "yyyy-MM-dd HH:mm"));
        }
    }

    protected void onUrgentRadio(String radio){
        // Only this exact label clears the urgent flag; any other label sets it to 1, and the
        // label is shown as given.
        if(radio.equals("正常")){
            mOrderItem.setIs_urgent(0);
        }else{
            mOrderItem.setIs_urgent(1);
        }
        mActivity.onShowUrgent(radio);
    }

    /**
     * Creation needs a non-empty title and every required field filled (the first one missing is
     * named). It also needs at least one user on the template's second step when that step has
     * node type 2. A template with one step or none skips the user check.
     */
    protected void onCreateTask(String name){
        // Walking backwards lets earlier missing fields overwrite later ones; e.g. if fields 0 and
        // 2 are both missing, need ends as field 0's name.
        String need = null;
        for (int i = mCreateViewList.size() - 1; i >= 0; i--) {
            need = mCreateViewList.get(i).isCreateNeed() ? need : mCreateViewList.get(i).getFieldItem().getFname();
        }
        // The title is checked first, so an empty title hides any missing-field toast.
        if(TextUtils.isEmpty(name)){
            mToast.showToast("请填写标题");
        }else if(need != null){
            mToast.showToast("请填写" + need);
        }else{
            boolean isUser = true;
            if(mTempItem.getProceListSize() > 1){
                int index = mTempItem.getProceListItem(1);
                ProceItem item = mTempItem.getProceMap(index);
                if(item.getNode_type() == 2){
                    // Users are read from the order's copy of the step, which onActivityResult
                    // fills, not from the template.
                    ProceItem mItem = mOrderItem.getProceMap(index);
                    isUser = mItem.getUserListSize() > 0;
                }
            }
            if(isUser) {
                mOrderItem.setTitle(name);
                // Submission continues in onFileUpComplete once the activity's upload finishes.
                mActivity.onFileUpload(mCreateViewList);
            }else{
                mToast.showToast("请设置负责人");
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10082 is the result code set by CreateUserLogic after picking users
        if (resultCode == IntentKey.result_code_select_user) {
            // Sort names the step whose users were picked; a null list leaves that step and the
            // display untouched.
            ArrayList<Integer> mUserList = data.getIntegerArrayListExtra("SelectList");
            int sort = data.getIntExtra("sort", 0);
            if (mUserList != null) {
                ProceItem item = mOrderItem.getProceMap(sort);
                // The picked list replaces the step's users rather than adding to them, and each
                // name is taken from department staff data.
                item.clearUserList();
                for (int i = 0; i < mUserList.size(); i++) {
                    int uid = mUserList.get(i);
                    StaffItem mSItem = mApp.getDepartData().getStaffMap(uid);
                    ProceUserItem mPItem = item.getUserMap(uid);
                    mPItem.setUname(mSItem.getUserName());
                    item.addUserList(uid);
                }
                mActivity.onNotifyDataSetChanged();
            }
        }else{
            // Any other result goes to every view, each of which decides by request code whether
            // it applies.
            for(int i = 0 ; i < mCreateViewList.size(); i++){
                CreateView mView = mCreateViewList.get(i);
                mView.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    protected void onFileUpComplete(){
        // If several customer fields exist, the last one wins.
        CusItem item = null;
        for(int i = 0; i < mCreateViewList.size(); i++) {
            CreateView mView = mCreateViewList.get(i);
            if(mView.getFieldItem().getFtype() == 12) {
                item = mView.getOrderFieldItem().getCusItem();
            }
        }
        // No customer field: send the order now. Customer with a phone: send the customer info
        // first, and the order follows in onRevReplaceLanveLinCustomerInfo. Customer without a
        // phone: clear its id and phone, then send.
        if(item == null){
            onCreateLanveLin();
        }else if(!TextUtils.isEmpty(item.getPhone())){
            byte[] data = mPackage.onReplaceLanveLinCustomerInfo(item);
            mApp.getTcpManager().onAddSendData(false, data);
        }else{
            item.setCid(0);
            item.setPhone("");
            onCreateLanveLin();
        }
    }

    protected void onRevReplaceLanveLinCustomerInfo(String json) {
        // The returned customer id is written onto the form's customer field before the order is
        // sent; without such a field the send is dropped and the dialog closed.
        int cid = mPackage.getJsonCid(json);
        CusItem item = null;
        for(int i = 0; i < mCreateViewList.size(); i++) {
            CreateView mView = mCreateViewList.get(i);
            if (mView.getFieldItem().getFtype() == 12) {
                item = mView.getOrderFieldItem().getCusItem();
            }
        }
        if(item != null){
            item.setCid(cid);
            onCreateLanveLin();
        }else{
            mActivity.onCancelDialog();
            mToast.showToast("发布失败");
        }
    }

    protected void onCreateLanveLin(){
        // Before packing, image and file fields build their lists with the download URL, and types
        // 11 and 12 convert their own values.
        String str = mApp.getUserInfo().getHttp_server_download_url();
        for(int i = 0; i < mCreateViewList.size(); i++) {
            CreateView mView = mCreateViewList.get(i);
            if(mView.getFieldItem().getFtype() == 5){
                mView.getOrderFieldItem().onShowImageList(str);
            }else if(mView.getFieldItem().getFtype() == 6){
                mView.getOrderFieldItem().onShowFileList(str);
            }else if(mView.getFieldItem().getFtype() == 11){
                mView.getOrderFieldItem().onSetFacList();
            }else if(mView.getFieldItem().getFtype() == 12){
                mView.getOrderFieldItem().onSetCusList();
            }
        }

        // The packet carries the order, all views and the intent's customer; its reply is handled
        // by onRevCreateLanveLin through the receiver.
        byte[] data = mPackage.onCreateLanveLin(mOrderItem, mCreateViewList, mCusItem);
        mApp.getTcpManager().onAddSendData(false, data);
    }

    protected void onRevCreateLanveLin(String json){
        // The parse call is given mOrderItem, and the reply notice built below reads the order
        // after it.
        int result = mPackage.onRevCreateLanveLin(json, mOrderItem);
        mActivity.onCancelDialog();
        // Codes below 20000 mean success; 20034 has its own toast, and any other code is a
        // failure, with the dialog closed in every case.
        if(result < 20000){
            mToast.showToast("发布成功");

            Intent intent = new Intent();
            // On success, update and create times are stamped with system time before the order
            // goes back to the caller under result_code_order_create.
            mOrderItem.setUtime(mApp.getSystermTime());
            mOrderItem.setCtime(mApp.getSystermTime());
            intent.putExtra("order_item", mOrderItem);
            mActivity.setResult(IntentKey.result_code_order_create, intent);
            // The reply notice is queued before the screen closes.
            onCreateLanveLinReply();

            mActivity.finish();
        }else if(result == 20034){
            mToast.showToast("团队可建工单数已用完");
        }else{
            mToast.showToast("发布失败");
        }
    }

    private void onCreateLanveLinReply(){
        ReplyItem mReplyItem = new ReplyItem();
        // Targets the order's second step, the same one onCreateTask checked; with fewer than two
        // steps the notice names no users.
        if(mOrderItem.getProceListSize() > 1){
            int index = mOrderItem.getProceListItem(1);
            ProceItem item = mOrderItem.getProceMap(index);
            onGetReplyUserList(mReplyItem, item);
        }

        mReplyItem.setContent("工单提交成功");
        byte[] data = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), 0,  mReplyItem);
        mApp.getTcpManager().onAddSendData(false, data);
    }

    protected void onGetReplyUserList(ReplyItem mReplyItem, ProceItem item){
        for(int i = 0 ; i < item.getUserListSize(); i ++){
            int uid = item.getUserListItem(i);
            // Adds only users who are department staff and not the current user; e.g. step users
            // [5, 7] with 7 as self gives just 5.
            if(mApp.getDepartData().containsDepartStaff(uid) && mApp.getUserInfo().getUserId() != uid) {
                StaffItem mStaffItem = mApp.getDepartData().getStaffMap(uid);
                UserItem mItem = new UserItem();
                mItem.setUserId(uid);
                mItem.setUserName(mStaffItem.getUserName());
                mReplyItem.addUserList(mItem);
            }
        }
    }

    protected void onGotCreateUser(ProceItem item){
        Intent intent = new Intent(mActivity, CreateUserActivity.class);
        // Passes the current selection and the step sort; CreateUserLogic sends the sort back so
        // onActivityResult knows which step to update.
        intent.putIntegerArrayListExtra("SelectList", item.getUserList());
        intent.putExtra("sort", item.getSort());
        // Request code 1 is not checked on return; the select-user result code is what routes the
        // reply.
        mActivity.startActivityForResult(intent, 1);
    }
}
