/*
 * Configures the shared post screen for found items. It sets the title and labels, hides the tag
 * message, and makes the phone field optional. Validation requires a description and either a
 * phone number or a depository, with limits of 500 characters for the description and 50 for the
 * address. collectFormData marks the item as found and stores the chosen depository.
 */
package com.belnevia.lostfound.activities;

import android.text.TextUtils;
import android.view.View;

import com.belnevia.widget.titlebar.TitleBar;

import unnamed.ResourceIds;
import unnamed.ThemeHelper;
import unnamed.ToastHelper;

public class LFPostFoundActivity extends LFPostBaseActivity {
    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        if (isEdit) {
            titleBar.setTitleName(ResourceIds.string.lf_post_found_edit);
        } else {
            titleBar.setTitleName(ResourceIds.string.lf_post_found_msg);
        }
        titleBar.setBackgroundResource(ThemeHelper.getTitleBarBackground(this));
    }

    @Override
    protected void initViews() {
        super.initViews();
        addressLabel.setText(ResourceIds.string.lf_found_address_label);
        timeNameLabel.setText(ResourceIds.string.lf_found_time_label);
        tagMsg.setVisibility(View.GONE);
        phoneStar.setVisibility(View.INVISIBLE);
    }

    /**
     * The checks run in order and only the first failure is toasted. For example, an empty phone
     * with a chosen depository passes the second check.
     */
    @Override
    protected boolean validateInput() {
        if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            ToastHelper.show(this, "请输入物品描述！");
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString()) && TextUtils.isEmpty(depository)) {
            ToastHelper.show(this, "联系电话和存放点必须最少填写其中一项");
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
        lfItem.setDepository(depository);
        lfItem.setTime(time);
        lfItem.setIsFound(true);
        lfItem.setImgs(imageIds);
    }

    @Override
    protected int getExitMessageRes() {
        return ResourceIds.string.lf_post_found_exit_msg;
    }
}
