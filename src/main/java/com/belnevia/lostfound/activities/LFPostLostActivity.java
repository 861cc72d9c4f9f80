/*
 * Configures the shared post screen for lost items. It sets the title and labels, hides the store
 * section, and marks the phone as required. Validation requires a description and a phone number,
 * with limits of 500 characters for the description and 50 for the address. collectFormData marks
 * the item as not found and always clears the depository.
 */
package com.belnevia.lostfound.activities;

import android.text.TextUtils;
import android.view.View;

import com.belnevia.widget.titlebar.TitleBar;

import unnamed.ResourceIds;
import unnamed.ThemeHelper;
import unnamed.ToastHelper;

public class LFPostLostActivity extends LFPostBaseActivity {
    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        if (isEdit) {
            titleBar.setTitleName(ResourceIds.string.lf_post_lost_edit);
        } else {
            titleBar.setTitleName(ResourceIds.string.lf_post_lost_msg);
        }
        titleBar.setBackgroundResource(ThemeHelper.getTitleBarBackground(this));
    }

    @Override
    protected void initViews() {
        super.initViews();
        addressLabel.setText(ResourceIds.string.lf_lost_address_label);
        timeNameLabel.setText(ResourceIds.string.lf_lost_time_label);
        storeLayout.setVisibility(View.GONE);
        phoneStar.setVisibility(View.VISIBLE);
    }

    /**
     * The checks run in order and only the first failure is toasted. Unlike the found screen, a
     * phone number is required here.
     */
    @Override
    protected boolean validateInput() {
        if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            ToastHelper.show(this, "请输入物品描述！");
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastHelper.show(this, "请输入联系电话！");
        } else if (descriptionEdit.getText().length() > 500) {
            ToastHelper.show(this, "物品描述字数不能超过500字！");
        } else if (addressEdit.getText().length() > 50) {
            ToastHelper.show(this, "遗失地点长度不能超过50字");
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void collectFormData() {
        super.collectFormData();
        lfItem.setBody(descriptionEdit.getText().toString());
        lfItem.setTags(tagGrid.getSelectData());
        lfItem.setContact(phoneEdit.getText().toString());
        lfItem.setLocation(addressEdit.getText().toString());
        // Lost items carry no depository, whatever the depository field holds.
        lfItem.setDepository(null);
        lfItem.setTime(time);
        lfItem.setIsFound(false);
        lfItem.setImgs(imageIds);
    }

    @Override
    protected int getExitMessageRes() {
        return ResourceIds.string.lf_post_lost_exit_msg;
    }
}
