/*
 * Searches lost or found items by keyword and by one tag, and shows the results in a
 * pull-to-refresh list with cursor paging. setup loads the tag list, builds the adapter and runs
 * the first search. search builds a query from the keyword, the tags list and isFound, then either
 * replaces the list contents or appends a page, depending on refresh. Tag checks, pull gestures
 * and the search action all go back through search. Item changes arrive as a broadcast that
 * patches rows in place, and item events received while the screen is resumed open the detail
 * screen.
 */
package com.belnevia.lostfound.activities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.lostfound.customviews.LFTagGridView;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.scc.api.open.lostfound.TLfItem;
import com.belnevia.scc.api.open.lostfound.TLfItemPage;
import com.belnevia.scc.api.open.lostfound.TLfQuery;
import com.belnevia.scc.api.open.lostfound.TLostFoundService;
import com.belnevia.scc.api.open.lostfound.TTag;
import com.belnevia.widget.titlebar.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;
import github.chenupt.multiplemodel.SimpleItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;

import unnamed.ActionDispatcher;
import unnamed.DataManager;
import unnamed.ItemAdapter;
import unnamed.KeyboardHelper;
import unnamed.Pager;
import unnamed.ResourceIds;
import unnamed.ThemeHelper;
import unnamed.ToastHelper;

public class LFSearchActivity extends BaseActivity implements LFTagGridView.OnCheckChangedListener {

	EditText keywordEdit;

	TextView cancelView;

	LFTagGridView tagGrid;

	PullToRefreshListView resultList;

	/**
	 * Turns service items into list entities, supplies the adapter's view types and updates
	 * matching rows when a change broadcast arrives.
	 */
	DataManager dataManager;

	/**
	 * Holds the paging cursor and page size. A refresh resets it and each loaded page advances it.
	 */
	Pager pager;

	String allTagLabel;

	private ItemAdapter adapter;

	DynamicEmptyView dynamicEmptyView;

	/**
	 * Picks found or lost items for both the title and the query. It defaults to found.
	 */
	boolean isFound = true;

	@Inject
	TLostFoundService.AsyncIface searchService;

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		// The title names found or lost items to match the kind being searched.
		titleBar.setMode(0);
		if (isFound) {
			titleBar.setTitleName(ResourceIds.string.lf_string_info_found);
		} else {
			titleBar.setTitleName(ResourceIds.string.lf_string_info_lost);
		}

		titleBar.setRightActionImage(ResourceIds.drawable.com_tit_bt_home);
		titleBar.setBackgroundResource(ThemeHelper.getTitleBarBackground(this));
	}

	@Override
	public void onRightAction() {
		ActionDispatcher.getInstance(this).goHome(this);
	}

	ImageView deleteView;

	ImageView actionView;

	/**
	 * setupList must build the adapter before the first search, because the search callbacks clear
	 * and fill that adapter.
	 */
	void setup() {
		tagGrid.setOnCheckChangedListener(this);
		loadTags();
		setupList();
		search(true);
	}

	/**
	 * The keyboard is hidden either way. An empty keyword only shows a hint and runs no search.
	 */
	void submitSearch() {
		KeyboardHelper.hideKeyboard(this, keywordEdit);
		if (!TextUtils.isEmpty(keywordEdit.getText())) {
			search(true);
		} else {
			ToastHelper.show(this, ResourceIds.string.lf_search_hint);
		}

	}

	void clearKeyword() {
		keywordEdit.setText("");
	}

	void closeSearch() {
		finish();
	}

	void onSearchEditorAction(TextView keywordEdit, int actionId) {
		// Other editor actions, such as done or next, do nothing here.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			submitSearch();
		}
	}

	/**
	 * Tag filter sent with each query. A lone allTagLabel entry is cleared before the query is
	 * built, so "all" sends an empty tag list.
	 */
	List<String> tags = new ArrayList<String>();

	@UiThread
	void search(final boolean refresh) {
		removeAllTagFilter();
		dynamicEmptyView.showLoading();
		if (refresh) {
			// A refresh restarts paging and re-enables load-more. A load-more keeps the stored
			// cursor and asks for the next page.
			pager.reset();
			resultList.setMore(true);
		}

		TLfQuery query = new TLfQuery();
		query.setTags(tags);
		query.setIsFound(isFound);
		query.setKeyword(keywordEdit.getText().toString());
		query.setClaimed(0);
		searchService.query(query, pager.getCursor(), pager.getPageSize(),
				new Callback<TLfItemPage>() {
					@Override
					public void onComplete(TLfItemPage result) {
						super.onComplete(result);
						// The list is cleared only once the new page has arrived, so a failed
						// refresh keeps the old rows visible.
						if (refresh) {
							adapter.clearItems();
						}
						appendPage(result);
						dynamicEmptyView
								.setEmptyQuietView(ResourceIds.string.lf_search_no_content_hint);
						resultList.onRefreshComplete();
					}

					@Override
					public void onError(AppException ex) {
						super.onError(ex);
						dynamicEmptyView.showError();
						resultList.onRefreshComplete();
					}
				});
	}

	// A lone "all" tag means no tag filter at all.
	private void removeAllTagFilter() {
		if (tags.size() == 1 && tags.get(0).equals(allTagLabel)) {
			tags.clear();
		}
	}

	private void appendPage(TLfItemPage result) {
		// A short page ends paging. With a page size of 20, a result of 7 items turns load-more
		// off, while a full page of 20 leaves it on.
		if (result.getItems().size() < pager.getPageSize()) {
			resultList.setMore(false);
		}

		// The returned cursor is kept so the next load-more continues from it.
		pager.setCursor(result.getCursor());

		adapter.addItems(dataManager.toItemEntities(result.getItems()));
		adapter.notifyDataSetChanged();
	}

	private void setupList() {
		resultList.setEmptyView(dynamicEmptyView);
		resultList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						search(true);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						search(false);
					}
				});

		// The adapter's view types come from the data manager, matching the entities that
		// appendPage adds.
		adapter = new ItemAdapter(this, dataManager.getViewTypes());

		resultList.getRefreshableView().setAdapter(adapter);

		resultList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll movement hides the keyboard; the idle state is left alone.
				if (scrollState != SCROLL_STATE_IDLE) {
					KeyboardHelper.hideKeyboard(LFSearchActivity.this, keywordEdit);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

	}

	private void loadTags() {
		// A null result leaves the tag grid unset. Otherwise "all" comes first, followed by the
		// service's tag names, and "all" is also added to tags so it shows as selected.
		searchService.getTagyList(new Callback<List<TTag>>() {
			@Override
			public void onComplete(List<TTag> result) {
				super.onComplete(result);
				if (result != null) {

					List<String> models = new ArrayList<String>();
					models.add(allTagLabel);
					for (TTag item : result) {
						models.add(item.getName());
					}

					tags.add(allTagLabel);

					LFTagGridView.TagModel tagModel = new LFTagGridView.TagModel();
					tagModel.setTagList(models);
					tagModel.setSelectList(tags);
					tagModel.setMaxCount(8);
					tagModel.setMultiSelect(false);
					tagModel.setEditable(false);
					SimpleItemEntity<LFTagGridView.TagModel> itemEntity = new SimpleItemEntity<LFTagGridView.TagModel>();
					itemEntity.setContent(tagModel);
					tagGrid.setModel(itemEntity);
					tagGrid.bindView();
				}
			}
		});

	}

	@Override
	public void onCheckChanged(boolean isChecked, String name) {
		if (isChecked) {
			tags.clear();
			tags.add(name);
			search(true);
		}
		tagGrid.setSelectList(tags);
	}

	@Receiver(actions = "action_data_changed")
	protected void onDataChanged(Context context, Intent intent) {
		TLfItem changedItem = (TLfItem) intent.getSerializableExtra("data");
		dataManager.updateItem(adapter.getList(), changedItem);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The event subscription is live only between onResume and onPause, so item events open
		// the detail screen only while this screen is in front.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Opens the detail screen for the item carried by the event.
	 */
	public void onEvent(TLfItem event) {
		LFDetailActivity_.builder(this).item(event).start();
	}
}
