/*
 * Base activity that subclassing screens run through on creation. xUtils injects the annotated
 * layout and views, the activity registers itself with MyApplication, the saved state is kept, and
 * the status bar is styled. Only after these steps is the subclass's initData called. It also
 * routes runtime permission requests to a PermissionHandler and offers thin wrappers over
 * ResultUitl for reading server result strings.
 */
package com.android.housingonitoringplatform.home.Root;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyApplication;
import com.android.housingonitoringplatform.home.Utils.PermissionUtils;
import com.android.housingonitoringplatform.home.Utils.ResultUitl;
import com.android.housingonitoringplatform.home.Utils.StatusBarUtil;

import java.util.List;
import java.util.Map;

import org.xutils.x;

public abstract class RootActivity extends FragmentActivity {

    /**
     * Kept from onCreate so subclasses can read it later through getSaveBundle; it is null on a
     * fresh start.
     */
    private Bundle savedInstanceState;

    /**
     * Handler of the most recent request that had to ask the user; it is not cleared after use.
     */
    private PermissionHandler mHandler;

    public abstract void initData();

    private boolean isGet = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initData so that subclasses find their views already bound.
        x.view().inject(this);
        MyApplication.self.registerActivity(this);
        this.savedInstanceState = savedInstanceState;
        StatusBarUtil.setLightBar(this, R.color.white);
        initData();
    }

    protected void requestPermission(String[] permissions, PermissionHandler handler) {
        // When PermissionUtils reports the permissions as held, the handler runs at once and
        // nothing is stored.
        if (PermissionUtils.hasSelfPermissions(this, permissions)) {
            handler.onGranted();
        } else {
            mHandler = handler;
            // Request code 1 is fixed, and the result callback does not check it.
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    /**
     * The user's answer to requestPermission reaches the stored handler, as in BasicActivity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If no requestPermission call has yet needed to ask the user, there is no handler and the
        // result is ignored.
        if (mHandler == null) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            mHandler.onGranted();
        } else {
            mHandler.onDenied();
        }
    }

    protected Bundle getSaveBundle() {
        return savedInstanceState;
    }

    protected void setOnStart(boolean is) {
        isGet = is;
    }

    /**
     * The class is inner, not static, so instances are created from within an activity subclass.
     * Only onGranted must be overridden; onDenied does nothing by default.
     */
    public abstract class PermissionHandler {
        public abstract void onGranted();

        public void onDenied() {

        }

        public boolean onNeverAsk() {
            return false;
        }
    }


    public boolean isSuccess(String result) {
        return ResultUitl.isSuccess(result);
    }

    public String getMes(String resutl) {
        return ResultUitl.getMsg(resutl);
    }

    public Map getContent(String result) {
        return ResultUitl.getContent(result);
    }

    public String getData(Map data, String key) {
        return ResultUitl.getData(data, key);
    }

    public List<Map> getLists(String result) {
        return ResultUitl.getLists(result);
    }

    public List<Map> getPageLists(String result) {
        return ResultUitl.getPageLists(result);
    }

    public Map getMap(Map data, String key) {
        return ResultUitl.getTargetMap(data, key);
    }

    public Map getDecryptedContent(String result) {
        return ResultUitl.getDecryptedContent(result);
    }
    public List<Map> getDecrytePageList(String result) {
        return ResultUitl.getDecryptedPageList(result);
    }

    public List<Map> getDecryteList(String result){
        return ResultUitl.getDecryteLists(result);
    }

}
