/*
 * Detail screen for one lost or found item. The item is either already set or fetched by id in
 * loadItem. bindItem closes the screen for deleted items; otherwise it sets the title, labels and
 * owner actions, and fillViews fills the text, images and tags and hides empty sections. Claim and
 * delete each ask for confirmation, change the held item, save it through the service and
 * broadcast it with action "action_data_changed". Edit opens the matching post screen with request
 * code 0, and onItemChanged rebinds from the returned item.
 */
package com.belnevia.lostfound.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.lostfound.customviews.LFPicGridView;
import com.belnevia.msc.core.Constants;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.scc.api.open.lostfound.TLFType;
import com.belnevia.scc.api.open.lostfound.TLfItem;
import com.belnevia.scc.api.open.lostfound.TLostFoundService;
import com.belnevia.scc.api.type.TStatus;
import com.belnevia.widget.activity.gallery.GalleryActivity;
import com.belnevia.widget.titlebar.TitleBar;

import github.chenupt.multiplemodel.SimpleItemEntity;

import java.util.List;

import unnamed.ActionDispatcher;
import unnamed.AlertDialogHelper;
import unnamed.ProgressHelper;
import unnamed.ResourceIds;
import unnamed.ThemeHelper;
import unnamed.ToastHelper;

public class LFDetailActivity extends BaseActivity {

    TextView contactText;
    TextView addressLabel;
    TextView timeLabel;
    TextView bodyText;
    TextView locationText;
    TextView timeText;
    TextView depositoryText;
    TextView claimActionText;
    View ownerActionsLayout;
    View contactLayout;
    View locationLayout;
    TextView phoneText;
    TextView nameText;
    Button claimButton;
    TextView claimHint;
    View imagesLayout;
    LFPicGridView picGridView;
    View depositoryLayout;
    View timeLayout;
    View tagsLayout;
    TextView tagOne;
    TextView tagTwo;
    TextView tagThree;
    /**
     * Read by every binding method, so it must be non-null before bindItem runs.
     */
    TLfItem item;
    /**
     * Used only when item is null, as the key for the service lookup.
     */
    Long id;
    @Inject
    TLostFoundService.AsyncIface lostFoundService;

    /**
     * The title is not set here; configureTitleBar sets it once the item is known.
     */
    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
    }

    void loadItem() {
        // A preset item is bound directly, without a request or a progress dialog.
        if (item == null) {
            ProgressHelper.show(this);
            lostFoundService.getLfItem(id, new Callback<TLfItem>() {
                @Override
                public void onComplete(TLfItem item) {
                    super.onComplete(item);
                    // The callback parameter shadows the field, so the field is assigned
                    // explicitly before bindItem reads it.
                    LFDetailActivity.this.item = item;
                    bindItem();
                    ProgressHelper.dismiss();
                }

                @Override
                public void onError(Exception ex) {
                    super.onError(ex);
                    // A failed load shows a toast and closes the screen instead of leaving it
                    // empty.
                    ToastHelper.show(LFDetailActivity.this,
                            LFDetailActivity.this.getString(ResourceIds.string.lf_detail_no_toast));
                    ProgressHelper.dismiss();
                    finish();
                }
            });
        } else {
            bindItem();
        }
    }

    private void bindItem() {
        // This check also runs when an edited item comes back through onItemChanged.
        if (item.getStatus() == TStatus.DELETED) {
            ToastHelper.show(this, getString(ResourceIds.string.lf_delete_toast));
            finish();
        } else {
            configureTitleBar(getTitleBar());

            if (item.isIsFound()) {
                addressLabel.setText(ResourceIds.string.lf_found_address_label);
                timeLabel.setText(ResourceIds.string.lf_found_time_label);
                // fillViews later resets this visibility from the depository text, so a found item
                // with an empty depository still ends up hidden.
                depositoryLayout.setVisibility(View.VISIBLE);
            } else {
                addressLabel.setText(ResourceIds.string.lf_lost_address_label);
                timeLabel.setText(ResourceIds.string.lf_lost_time_label);
                depositoryLayout.setVisibility(View.GONE);
            }

            // Only the owner may edit or delete normal items
            if (item.isIsMy() && item.getType() == TLFType.NORMAL) {
                ownerActionsLayout.setVisibility(View.VISIBLE);
            } else {
                ownerActionsLayout.setVisibility(View.GONE);
            }

            fillViews();
        }
    }

    private void configureTitleBar(TitleBar titleBar) {
        titleBar.setMode(7);
        if (item.isIsFound()) {
            titleBar.setTitleName(getString(ResourceIds.string.lf_found_detail));
        } else {
            titleBar.setTitleName(getString(ResourceIds.string.lf_lost_detail));
        }
        titleBar.setRightActionImage(ResourceIds.drawable.com_tit_bt_home);
        titleBar.setBackgroundResource(ThemeHelper.getTitleBarBackground(this));
    }

    private void fillViews() {
        showImages(item.getImgs());
        bodyText.setText(item.getBody());
        locationText.setText(item.getLocation());
        // A time of 0 counts as "no time" and hides the time row.
        if (item.getTime() != 0) {
            timeText.setText(Constants.BIRTHDAY_DATE_FORMAT.format(item.getTime()));
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        depositoryText.setText(item.getDepository());
        contactText.setText(item.getContact());
        if (TextUtils.isEmpty(item.getLocation())) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getContact())) {
            contactLayout.setVisibility(View.GONE);
        } else {
            contactLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getDepository())) {
            depositoryLayout.setVisibility(View.GONE);
        } else {
            depositoryLayout.setVisibility(View.VISIBLE);
        }
        // Only the claimed case changes the claim controls; for an unclaimed item they stay as the
        // layout or an earlier bind left them.
        if (item.isClaimed()) {
            claimButton.setEnabled(false);
            claimButton.setText(ResourceIds.string.lf_has_claimed);
            claimActionText.setEnabled(false);
        }
        showTags();
    }

    private void showImages(List<Long> imgs) {
        // An empty or missing image list hides the grid. Otherwise the grid is display-only and
        // opens images in the gallery with the save action.
        if (item.getImgs() == null || item.getImgs().size() == 0) {
            imagesLayout.setVisibility(View.GONE);
        } else {
            imagesLayout.setVisibility(View.VISIBLE);
            SimpleItemEntity<List<Long>> entity = new SimpleItemEntity<>();
            entity.setContent(imgs);
            // Display-only, with SAVE as the gallery action, so the viewer can open the images but
            // not edit them.
            picGridView.setOnlyShow(true);
            picGridView.setAction(GalleryActivity.Action.SAVE);
            picGridView.setModel(entity);
            picGridView.bindView();
        }
    }

    /**
     * With RESULT_OK the "data" extra must hold the edited TLfItem; it replaces the held item, and
     * bindItem runs again. Other result codes keep the current item.
     */
    void onItemChanged(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            this.item = (TLfItem) data.getSerializableExtra("data");
            bindItem();
        }
    }

    void onClaimClick() {
        showClaimDialog();
    }

    void onEditClick() {
        if (item.isIsFound()) {
            // Both branches pass the current item in edit mode with request code 0.
            LFPostFoundActivity_.intentBuilder(this).isEdit(true).lfItem(item).startForResult(0);
        } else {
            LFPostLostActivity_.builder(this).isEdit(true).lfItem(item).startForResult(0);
        }
    }

    void onDeleteClick() {
        showDeleteDialog();
    }

    private void showDeleteDialog() {
        AlertDialogHelper.AlertDialogBuilder dialogBuilder = new AlertDialogHelper.AlertDialogBuilder(this);
        dialogBuilder.setMessage(getString(ResourceIds.string.lf_delete_msg));
        dialogBuilder.setPositiveButton(ResourceIds.string.lf_action_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int witch) {
                // The save starts asynchronously before the dialog is dismissed, so the screen
                // closes later, in the save callback.
                deleteItem();
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(ResourceIds.string.lf_action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int witch) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    private void showClaimDialog() {
        AlertDialogHelper.AlertDialogBuilder dialogBuilder = new AlertDialogHelper.AlertDialogBuilder(this);
        dialogBuilder.setMessage(getString(ResourceIds.string.lf_detail_claimed_msg));
        dialogBuilder.setPositiveButton(ResourceIds.string.lf_action_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int witch) {
                // The save starts before the dismiss; the claim controls change only when the save
                // completes.
                claimItem();
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(ResourceIds.string.lf_action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int witch) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    private void deleteItem() {
        // The held item is marked deleted before the request is sent. No error handler is
        // overridden, so failures reach only the Callback default.
        item.setStatus(TStatus.DELETED);
        lostFoundService.saveLfItem(item, new Callback<TLfItem>() {
            @Override
            public void onComplete(TLfItem item) {
                // Copies the id of the item this screen showed onto the returned item, so the
                // broadcast carries that id.
                item.setId(LFDetailActivity.this.item.getId());
                ToastHelper.show(LFDetailActivity.this, getString(ResourceIds.string.lf_delete_toast));
                Intent intent = new Intent();
                intent.putExtra("data", item);
                intent.setAction("action_data_changed");
                sendBroadcast(intent);
                finish();
                super.onComplete(item);
            }
        });
    }

    private void claimItem() {
        // claimed is set on the held item before saving. On success the controls are disabled in
        // the same way as the claimed branch of fillViews, and the screen stays open.
        item.setClaimed(true);
        lostFoundService.saveLfItem(item, new Callback<TLfItem>() {
            @Override
            public void onComplete(final TLfItem item) {
                claimButton.setEnabled(false);
                claimButton.setText(ResourceIds.string.lf_has_claimed);
                claimActionText.setEnabled(false);
                Intent intent = new Intent();
                intent.putExtra("data", item);
                intent.setAction("action_data_changed");
                sendBroadcast(intent);
                super.onComplete(item);
            }
        });
    }

    // Shows up to three tags, hiding the unused slots
    private void showTags() {
        if (item.getTags() == null || item.getTags().size() == 0) {
            tagsLayout.setVisibility(View.GONE);
        } else {
            tagsLayout.setVisibility(View.VISIBLE);
            // With more than three tags, only the first three are shown. With two tags, for
            // example, the first two are visible and the third is INVISIBLE, which keeps its space
            // in the layout, unlike GONE.
            int count = item.getTags().size();
            if (count == 1) {
                tagOne.setVisibility(View.VISIBLE);
                tagTwo.setVisibility(View.INVISIBLE);
                tagThree.setVisibility(View.INVISIBLE);
                tagOne.setText(item.getTags().get(0));
            } else if (count == 2) {
                tagOne.setVisibility(View.VISIBLE);
                tagTwo.setVisibility(View.VISIBLE);
                tagThree.setVisibility(View.INVISIBLE);
                tagOne.setText(item.getTags().get(0));
                tagTwo.setText(item.getTags().get(1));
            } else if (count >= 3) {
                tagOne.setVisibility(View.VISIBLE);
                tagTwo.setVisibility(View.VISIBLE);
                tagThree.setVisibility(View.VISIBLE);
                tagOne.setText(item.getTags().get(0));
                tagTwo.setText(item.getTags().get(1));
                tagThree.setText(item.getTags().get(2));
            }
        }
    }

    @Override
    public void onRightAction() {
        ActionDispatcher.getInstance(this).goHome(LFDetailActivity.this);
    }
}
