/*
 * Generic receiver for one action string that passes the intent's payload to a single listener
 * chosen by fromType. The two Context constructors pass the receiver to SBUtil.register when it is
 * built, and the action-only constructor does not. Listeners are set later through the setters;
 * any left null are skipped, so a matching broadcast then does nothing.
 */
package com.android.housingonitoringplatform.home.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.housingonitoringplatform.home.Utils.SBUtil;

import java.util.List;
import java.util.Map;


public class PublicReceiver extends BroadcastReceiver {
    private String action;
    private mapReceive mMapReceiver;
    private listReceive mListReceive;
    private stringReceiver mStringReceive;
    private updateReceiver mUpdateReceiver;

    /**
     * Selects the payload type: 0 (the default) means no data, 1 a String under stringkey, 2 a Map
     * under mapkey, and any other value a parcelable list under listkey.
     */
    private int fromType = 0;

    public PublicReceiver(Context mContext, String action) {
        this.action = action;
        SBUtil.register(mContext, this);
    }

    public PublicReceiver(Context mContext, String action, int fromType) {
        this.action = action;
        this.fromType = fromType;
        SBUtil.register(mContext, this);
    }

    public PublicReceiver(String action) {
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts whose action equals the one given at construction are handled.
        if (intent.getAction().equals(action)) {
            // Only the listener that matches fromType is ever called. With fromType 2, for
            // example, a string or list listener set on the same object never fires.
            if (fromType == 0) {
                if (mUpdateReceiver != null) {
                    mUpdateReceiver.onUpdateReceiver();
                }
            } else if (1 == fromType) {
                String msg = intent.getStringExtra("stringkey");
                if (mStringReceive != null) {
                    mStringReceive.getString(msg);
                }
            } else if (2 == fromType) {
                Bundle bundle = intent.getExtras();
                Map item = (Map) bundle.get("mapkey");
                if (mMapReceiver != null) {
                    mMapReceiver.getMap(item);
                }
            } else {
                List lists = intent.getParcelableArrayListExtra("listkey");
                if (mListReceive != null)
                    mListReceive.getList(lists);
            }
        }
    }

    public interface mapReceive {
        void getMap(Map data);
    }

    public interface listReceive {
        void getList(List data);
    }

    public interface stringReceiver {
        void getString(String msg);
    }

    public interface updateReceiver {
        void onUpdateReceiver();
    }

    public void setMapReceive(mapReceive r) {
        mMapReceiver = r;
    }

    public void setListReceive(listReceive r) {
        mListReceive = r;
    }

    public void setStringReceive(stringReceiver r) {
        mStringReceive = r;
    }

    public void setUpdateReceiver(updateReceiver u) {
        mUpdateReceiver = u;
    }
}
