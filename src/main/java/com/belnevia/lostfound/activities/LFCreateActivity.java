/*
 * Form for reporting a found campus card. LFCreateActivity_ binds the view fields and then calls
 * fillDefaults, which loads the depository choices asynchronously and pre-fills the phone number.
 * Submitting checks the name and phone, then shows a confirmation dialog with the entered values.
 * Confirming builds a TLfItem marked as found and saves it through the injected service; on
 * success it is returned as the activity result and also broadcast. The lost, found and mine
 * buttons open other screens. The lost and found posts use request code 0, so their results come
 * back through onPostResult.
 */
package com.belnevia.lostfound.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.lostfound.customviews.LFStoreListView;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.scc.api.open.lostfound.TDepository;
import com.belnevia.scc.api.open.lostfound.TLFType;
import com.belnevia.scc.api.open.lostfound.TLfItem;
import com.belnevia.scc.api.open.lostfound.TLostFoundService;
import com.belnevia.widget.titlebar.TitleBar;

import github.chenupt.multiplemodel.SimpleItemEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionDispatcher;
import unnamed.AlertDialogHelper;
import unnamed.PhoneProvider;
import unnamed.ProgressHelper;
import unnamed.ResourceIds;
import unnamed.ThemeHelper;
import unnamed.ToastHelper;

public class LFCreateActivity extends BaseActivity {

    /**
     * These view fields stay null until LFCreateActivity_.findViews assigns them, and fillDefaults
     * runs only after that.
     */
    EditText cardNameEdit;
    EditText cardNoEdit;
    EditText phoneEdit;
    LFStoreListView storeListView;
    TextView storeText;
    LinearLayout storeButtonLayout;
    Button saveLostButton;
    Button lostButton;
    Button foundButton;
    Button mineButton;
    /**
     * Filled by BaseActivity.onCreate through the MscGuice injector.
     */
    @Inject
    TLostFoundService.AsyncIface lostFoundService;

    @Inject
    PhoneProvider phoneProvider;

    /**
     * Stays null until a non-empty store is picked from the list. It is shown in the confirmation
     * dialog and sent as the item's depository.
     */
    String selectedStore;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleName("发布");
        titleBar.setMode(3);
        titleBar.setBackgroundResource(ThemeHelper.getTitleBarBackground(this));
    }

    /**
     * The depository list arrives later through a callback, but the phone text is set at once.
     */
    void fillDefaults() {
        loadDepositories();
        phoneEdit.setText(getDefaultPhone());
    }

    @Override
    public void onRightAction() {
        ActionDispatcher.getInstance(this).goHome(LFCreateActivity.this);
    }

    void openLostPost() {
        LFPostLostActivity_.builder(this).startForResult(0);
    }

    void openFoundPost() {
        LFPostFoundActivity_.intentBuilder(this).startForResult(0);
    }

    void openMyLostFound() {
        LFMyLostFoundActivity_.builder(this).start();
    }

    void submit() {
        validateAndConfirm();
    }

    void showStoreList() {
        storeListView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the name and phone are required, and each missing one shows its own toast and stops.
     * The card number and store may be empty or null in the dialog and in the saved item.
     */
    private void validateAndConfirm() {
        if (TextUtils.isEmpty(cardNameEdit.getText())) {
            ToastHelper.show(this, ResourceIds.string.lf_input_name);
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastHelper.show(this, ResourceIds.string.lf_my_phone);
            return;
        }
        View contextView = getLayoutInflater().inflate(ResourceIds.layout.lf_confirm, null);
        AlertDialogHelper.AlertDialogBuilder dialogBuilder = new AlertDialogHelper.AlertDialogBuilder(this);
        ((TextView) contextView.findViewById(ResourceIds.id.name)).setText(cardNameEdit.getText());
        ((TextView) contextView.findViewById(ResourceIds.id.cardNo)).setText(cardNoEdit.getText());
        ((TextView) contextView.findViewById(ResourceIds.id.phone)).setText(phoneEdit.getText());
        ((TextView) contextView.findViewById(ResourceIds.id.address)).setText(selectedStore);
        dialogBuilder.setContentView(contextView);
        // Only the positive button starts the save, after dismissing the dialog; the negative
        // button just closes it.
        dialogBuilder.setPositiveButton(ResourceIds.string.delete_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveItem();
            }
        });
        dialogBuilder.setNegativeButton(ResourceIds.string.delete_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * A RESULT_OK from either post screen closes this screen as well. Any other code, such as
     * RESULT_CANCELED, leaves it open.
     */
    void onPostResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void loadDepositories() {
        // A null result leaves the store list unbound. Otherwise entry 0 is always the "please
        // choose" prompt, followed by one location per depository in service order, so two
        // depositories give three entries.
        lostFoundService.getDepositoryList(new Callback<List<TDepository>>() {
            @Override
            public void onComplete(List<TDepository> result) {
                super.onComplete(result);
                if (result != null) {
                    List<String> sList = new ArrayList<String>();
                    sList.add(getString(ResourceIds.string.lf_please_choose));
                    for (TDepository depository : result) {
                        sList.add(depository.getLocation());
                    }
                    LFStoreListView.StoreModel storeData = new LFStoreListView.StoreModel();
                    storeData.setList(sList);
                    SimpleItemEntity<LFStoreListView.StoreModel> storeEntity = new SimpleItemEntity<LFStoreListView.StoreModel>();
                    storeEntity.setContent(storeData);
                    storeListView.setModel(storeEntity);
                    storeListView.bindView();
                    storeListView.setOnStoreClickListener(new LFStoreListView.OnStoreClickListener() {
                        @Override
                        public void onStoreClick(String store) {
                            // An empty store string keeps the earlier choice. The list is hidden
                            // in every case.
                            if (!TextUtils.isEmpty(store)) {
                                storeText.setText(store);
                                selectedStore = store;
                            }
                            storeListView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onError(Exception ex) {
                // Errors only reach the Callback default, so the store list stays unfilled.
                super.onError(ex);
            }
        });
    }

    // Falls back to the stored phone number when the SIM does not report one
    private String getDefaultPhone() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String phone = manager.getLine1Number();
        // TextUtils.isEmpty catches both a null and an empty line number before falling back to
        // the provider.
        if (TextUtils.isEmpty(phone)) {
            phone = phoneProvider.getPhone(this);
        }
        return phone;
    }

    /**
     * Every item saved here is marked found and typed CARD_PAPER. The card name and phone are
     * placed inside fixed body text and also stored in their own fields.
     */
    private void saveItem() {
        TLfItem item = new TLfItem();
        item.setBody("我捡到一张" + cardNameEdit.getText().toString() + "的校园卡\n失主看到请联系我" + phoneEdit.getText().toString());
        item.setContact(phoneEdit.getText().toString());
        item.setIsFound(true);
        item.setCardNo(cardNoEdit.getText().toString());
        item.setCardCName(cardNameEdit.getText().toString());
        item.setType(TLFType.CARD_PAPER);
        item.setDepository(selectedStore);

        lostFoundService.saveLfItem(item, new Callback<TLfItem>() {
            @Override
            public void onComplete(final TLfItem item) {
                super.onComplete(item);
                ProgressHelper.dismiss();
                ToastHelper.show(LFCreateActivity.this, getString(ResourceIds.string.lf_post_success));
                // The same intent serves as the activity result and as a broadcast with action
                // "action_data_changed", so both the caller and any receivers get the saved item
                // with is_new set to true.
                Intent intent = new Intent();
                intent.putExtra("data", item);
                intent.putExtra("is_new", true);
                intent.setAction("action_data_changed");
                setResult(RESULT_OK, intent);
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                // On failure the progress is dismissed and the screen stays open with the form
                // intact.
                ProgressHelper.dismiss();
            }
        });
    }
}
