/*
 * Runs the screen for posting a new lost-and-found item or viewing an existing one, with
 * subclasses supplying the form-to-item mapping, validation and exit message. Once view fields are
 * assigned, bindData fills the form, snapshots lfItem, binds pictures and loads depositories and
 * tags asynchronously. Sending goes onSendClick, then validateInput, then uploadPictures, then
 * uploadFiles only when local pictures exist, then collectFormData, then saveItem, which returns
 * and broadcasts the saved item. Pressing back collects the form into lfItem and compares it with
 * the snapshot, asking before leaving if anything changed. The send button's enabled flag is the
 * shared guard that keeps one submission in flight.
 */
package com.belnevia.lostfound.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belnevia.lostfound.customviews.LFPicGridView;
import com.belnevia.lostfound.customviews.LFPicItemView;
import com.belnevia.lostfound.customviews.LFStoreListView;
import com.belnevia.lostfound.customviews.LFTagGridView;
import com.belnevia.msc.core.Constants;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.upload.DataParsingAdapter;
import com.belnevia.msc.core.upload.ImageUploadService;
import com.belnevia.scc.api.open.lostfound.TDepository;
import com.belnevia.scc.api.open.lostfound.TLfItem;
import com.belnevia.scc.api.open.lostfound.TLostFoundService;
import com.belnevia.scc.api.open.lostfound.TTag;

import github.chenupt.multiplemodel.SimpleItemEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

import unnamed.AlertDialogHelper;
import unnamed.DateDialog;
import unnamed.ItemChecker;
import unnamed.ItemCopier;
import unnamed.ProgressHelper;
import unnamed.ResourceIds;
import unnamed.ToastHelper;

/**
 * View fields and itemChecker are not set here; a subclass must assign them before bindData runs.
 */
public abstract class LFPostBaseActivity extends BaseActivity {
    Button sendButton;
    View arrowView;
    EditText addressEdit;
    TextView timeValueText;
    View timeLayout;
    View tagLayout;
    EditText phoneEdit;
    LFPicGridView picGrid;
    TextView tagMsg;
    TextView storeText;
    View storeButton;
    View storeLayout;
    View addressLayout;
    LFTagGridView tagGrid;
    EditText descriptionEdit;
    LFStoreListView storeList;
    TextView addressLabel;
    TextView timeNameLabel;
    TextView phoneLabel;
    ImageView phoneStar;

    /**
     * When true, lfItem comes from the caller and most controls are locked; when false, initViews
     * creates a fresh item.
     */
    boolean isEdit;
    TLfItem lfItem;

    /**
     * Copy of lfItem taken in initViews and compared against current input on back press.
     */
    protected TLfItem originalItem;
    /**
     * Server ids of the item's pictures; uploadPictures rebuilds this list on every send.
     */
    protected List<Long> imageIds;

    @Inject
    TLostFoundService.AsyncIface service;
    /**
     * Name of the chosen depository; stays null until a store is picked or read from an edited
     * item.
     */
    protected String depository;
    /**
     * Picked date in epoch milliseconds; 0 means no date has been chosen.
     */
    protected long time;
    ImageUploadService imageUploader;
    ItemChecker itemChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.lf_activity_post);
        // Kept for the activity's lifetime and used only by uploadFiles.
        imageUploader = ImageUploadService.getInstance(getApplicationContext(), 1);
    }

    @Override
    public void onBackKeyPressed() {
        onBackPressed();
    }

    /**
     * In edit mode the tag grid shows only the item's own tags, all preselected; otherwise the
     * full tag list is fetched from the service.
     */
    void bindData() {
        initViews();
        bindPictures();
        loadDepositories();
        if (isEdit) {
            bindTags(lfItem.getTags(), lfItem.getTags());
        } else {
            loadTags();
        }
    }

    /**
     * For a new item, collectFormData copies the still-empty form into lfItem before the snapshot,
     * so an untouched form compares equal on back press and the screen closes without the exit
     * dialog.
     */
    protected void initViews() {
        if (!isEdit) {
            lfItem = new TLfItem();
            imageIds = new ArrayList<>();
            collectFormData();
        } else {
            fillFromItem();
        }
        // Snapshot used on back press to detect unsaved changes
        originalItem = new ItemCopier().copy(lfItem);
    }

    /**
     * A time of 0 is treated as unset. Address, time and store controls are disabled, and the
     * store and tag sections are hidden when the item has no depository or no tags.
     */
    private void fillFromItem() {
        descriptionEdit.setText(lfItem.getBody());
        addressEdit.setText(lfItem.getLocation());
        if (lfItem.getTime() != 0) {
            time = lfItem.getTime();
            timeValueText.setText(Constants.BIRTHDAY_DATE_FORMAT.format(lfItem.getTime()));
        } else if (isEdit) {
            timeValueText.setText("");
        }
        phoneEdit.setText(lfItem.getContact());
        if (!TextUtils.isEmpty(lfItem.getDepository())) {
            depository = lfItem.getDepository();
            storeText.setText(lfItem.getDepository());
        }

        // A null picture list becomes an empty list so uploadPictures can clear and refill it.
        imageIds = lfItem.getImgs() == null ? new ArrayList<Long>() : lfItem.getImgs();

        arrowView.setVisibility(View.INVISIBLE);
        addressEdit.setEnabled(false);
        addressLayout.setEnabled(false);
        timeLayout.setEnabled(false);
        storeButton.setEnabled(false);
        if (TextUtils.isEmpty(lfItem.getDepository())) {
            storeLayout.setVisibility(View.GONE);
        }
        if (lfItem.getTags() == null || lfItem.getTags().size() == 0) {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The grid model is lfItem's image id list, or an empty list when the item has none.
     */
    private void bindPictures() {
        SimpleItemEntity entity = new SimpleItemEntity<>();
        entity.setContent(lfItem.getImgs() == null ? new ArrayList<Long>() : lfItem.getImgs());
        picGrid.setModel(entity);
        picGrid.bindView();
    }

    /**
     * Shows at most 8 tags in 3 columns with multi-select, editable only for new items. A null or
     * empty tag list hides tagMsg and leaves the grid unbound.
     */
    private void bindTags(List<String> itemTags, List<String> selected) {
        if (itemTags != null && itemTags.size() != 0) {
            LFTagGridView.TagModel tagModel = new LFTagGridView.TagModel();
            tagModel.setTagList(itemTags);
            tagModel.setSelectList(selected);
            tagModel.setMaxCount(8);
            tagModel.setColumnCount(3);
            tagModel.setMultiSelect(true);
            tagModel.setEditable(!isEdit);
            SimpleItemEntity<LFTagGridView.TagModel> entity = new SimpleItemEntity<>();
            entity.setContent(tagModel);
            tagGrid.setModel(entity);
            tagGrid.bindView();
        } else {
            tagMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Tags are bound by name, preselecting whatever lfItem already holds; a null result leaves the
     * grid unbound.
     */
    private void loadTags() {
        service.getTagyList(new Callback<List<TTag>>() {
            @Override
            public void onComplete(List<TTag> tTags) {
                super.onComplete(tTags);
                if (tTags != null) {
                    List<String> tmp = new ArrayList<>();
                    for (TTag tTag : tTags) {
                        tmp.add(tTag.getName());
                    }
                    bindTags(tmp, lfItem.getTags());
                }
            }
        });
    }

    /**
     * The first store entry is the choose prompt, followed by each depository location. A click
     * with an empty name keeps the previous choice, but the list is hidden either way.
     */
    private void loadDepositories() {
        service.getDepositoryList(new Callback<List<TDepository>>() {
            @Override
            public void onComplete(List<TDepository> tDepositories) {
                super.onComplete(tDepositories);
                if (tDepositories != null) {
                    List<String> tmp = new ArrayList<>();
                    tmp.add(getString(ResourceIds.string.lf_please_choose));
                    for (TDepository tDepository : tDepositories) {
                        tmp.add(tDepository.getLocation());
                    }
                    LFStoreListView.StoreModel storeModel = new LFStoreListView.StoreModel();
                    storeModel.setList(tmp);
                    SimpleItemEntity<LFStoreListView.StoreModel> entity = new SimpleItemEntity<>();
                    entity.setContent(storeModel);
                    storeList.setModel(entity);
                    storeList.bindView();
                    storeList.setOnStoreClickListener(new LFStoreListView.OnStoreClickListener() {
                        @Override
                        public void onStoreClick(String name) {
                            if (!TextUtils.isEmpty(name)) {
                                storeText.setText(name);
                                depository = name;
                            }
                            storeList.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    void showStoreList() {
        storeList.setVisibility(View.VISIBLE);
    }

    /**
     * Dates can only be picked for new items; the picker opens on today.
     */
    void onTimeClick() {
        if (!isEdit) {
            showDatePicker(0);
        }
    }

    /**
     * The form is collected first so the comparison sees the current input. The screen closes
     * directly only when lfItem equals the snapshot and the picture grid reports no change.
     */
    @Override
    public void onBackPressed() {
        collectFormData();
        boolean itemSame = itemChecker.isSameItem(originalItem, lfItem);
        if (itemSame && !picGrid.isChanged()) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    /**
     * Hook that copies form fields into lfItem; it is called before every comparison and save.
     */
    protected void collectFormData() {

    }

    /**
     * Confirming finishes the activity and discards the input; cancelling keeps the user on the
     * form.
     */
    private void showExitDialog() {
        new AlertDialogHelper.AlertDialogBuilder(LFPostBaseActivity.this)
                .setMessage(getString(getExitMessageRes()))
                .setPositiveButton(ResourceIds.string.lf_action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dia, int id) {
                        LFPostBaseActivity.this.finish();
                        dia.dismiss();
                    }
                })
                .setNegativeButton(ResourceIds.string.lf_action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dia, int id) {
                        dia.dismiss();
                    }
                }).create()
                .show();
    }

    /**
     * A date of 0 starts the picker at today. Calendar.set(year, month, day) keeps the current
     * time of day, so time becomes the picked date plus the clock time at the moment of picking.
     * From API 11, future dates are blocked.
     */
    private void showDatePicker(long date) {
        final Calendar calendar = Calendar.getInstance();
        if (date != 0) {
            calendar.setTimeInMillis(date);
        } else {
            calendar.setTime(new Date());
        }

        DatePickerDialog dialog = new DateDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, month, day);
                        timeValueText.setText(Constants.BIRTHDAY_DATE_FORMAT.format(c.getTime()));
                        time = c.getTimeInMillis();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dialog.show();
    }

    /**
     * Grid pictures that already have an id keep it, while local files are queued for upload. For
     * example, ids 11 and 12 plus one new file give imageIds [11, 12] and one upload. Clearing
     * imageIds first stops repeated sends from duplicating ids.
     */
    protected void uploadPictures() {
        List<File> files = new ArrayList<>();
        List<SimpleItemEntity> list = picGrid.getSelectData();
        imageIds.clear();
        for (SimpleItemEntity item : list) {
            // Pictures without an id are local files that still need uploading
            if (((LFPicItemView.PicModel) item.getContent()).getImageId() == null) {
                files.add(((LFPicItemView.PicModel) item.getContent()).getFile());
            } else {
                imageIds.add(((LFPicItemView.PicModel) item.getContent()).getImageId());
            }
        }
        if (files.size() == 0) {
            collectFormData();
            saveItem();
        } else {
            uploadFiles(files);
        }
    }

    /**
     * The progress dialog stays up until saveItem finishes or the upload fails. One file uses the
     * single-id parser and several files use the list parser; the new ids are appended after the
     * already-uploaded ones.
     */
    public void uploadFiles(final List<File> files) {
        ProgressHelper.show(LFPostBaseActivity.this, ResourceIds.string.lf_sending);
        imageUploader.uploadImages(files, ImageUploadService.SPACE_LOST_FOUND, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                List<Long> ids = files.size() == 1 ? DataParsingAdapter.obtainUploadFileId(json)
                        : DataParsingAdapter.obtainUploadFileIds(json);
                imageIds.addAll(itemChecker.convertIds(ids));
                collectFormData();
                saveItem();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastHelper.show(LFPostBaseActivity.this, "图片上传失败");
                sendButton.setEnabled(true);
                ProgressHelper.dismiss();
            }
        });
    }

    /**
     * On success, the saved item is returned as the "data" extra with an "is_new" flag, both as
     * the activity result and as an "action_data_changed" broadcast, and the screen finishes. On
     * error the send button is re-enabled.
     */
    private void saveItem() {
        service.saveLfItem(lfItem, new Callback<TLfItem>() {
            @Override
            public void onComplete(TLfItem result) {
                super.onComplete(result);
                ProgressHelper.dismiss();
                ToastHelper.show(LFPostBaseActivity.this, getString(ResourceIds.string.lf_post_success));
                Intent intent = new Intent();
                intent.putExtra("data", result);
                intent.putExtra("is_new", !isEdit);
                intent.setAction("action_data_changed");
                LFPostBaseActivity.this.setResult(RESULT_OK, intent);
                sendBroadcast(intent);
                LFPostBaseActivity.this.finish();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                sendButton.setEnabled(true);
                ProgressHelper.dismiss();
            }
        });
    }

    /**
     * The base version rejects every send, so a subclass must override it for anything to be
     * submitted.
     */
    protected boolean validateInput() {
        return false;
    }

    /**
     * A disabled send button means a submission is in progress. It is re-enabled only when
     * validation fails or the upload or save fails.
     */
    void onSendClick() {
        synchronized (this) {
            if (sendButton.isEnabled()) {
                sendButton.setEnabled(false);
                if (validateInput()) {
                    uploadPictures();
                } else {
                    sendButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * String resource for the unsaved-changes dialog.
     */
    protected abstract int getExitMessageRes();
}
