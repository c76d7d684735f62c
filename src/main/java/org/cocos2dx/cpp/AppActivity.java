/*
 * Game activity that registers its notification resource ids with ResourceIdHolder and passes
 * activity results on to the ad manager.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import jp.co.evrinia.braindots.R;
import jp.co.evrinia.libtlcore.ad.AdManager;
import jp.co.evrinia.libtlcore.resource.ResourceIdHolder;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first, so the Cocos2dx setup happens before the ids are registered.
        ResourceIdHolder ids = ResourceIdHolder.getInstance();
        ids.setSenderIdResId(R.string.gcm_sender_id);
        ids.setAppNameResId(R.string.app_name);
        ids.setIconResId(R.drawable.icon);
        ids.setStatNotifyIconResId(R.drawable.ic_stat_notify);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first; AdManager then gets every result, whatever its
        // request code.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }
}
