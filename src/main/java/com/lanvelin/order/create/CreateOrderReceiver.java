/*
 * Routes the app's JSON client broadcasts to CreateOrderLogic: type 173 goes to the order-create
 * reply and type 185 to the customer-info reply.
 */
package com.lanvelin.order.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateOrderReceiver extends BroadcastReceiver {

    private CreateOrderLogic mLogic;

    public CreateOrderReceiver(CreateOrderLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
            // A missing type reads as 0 and, like any other unlisted type, is ignored.
            switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
                case 173:
                    mLogic.onRevCreateLanveLin(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
                    break;
                case 185:
                    mLogic.onRevReplaceLanveLinCustomerInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
                    break;
            }
        }
    }
}
