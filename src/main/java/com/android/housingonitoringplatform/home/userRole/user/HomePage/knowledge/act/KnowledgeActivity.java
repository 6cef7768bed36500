/*
 * Shows a paged, searchable list of knowledge entries fetched from the server and opens a tapped
 * entry in WebActivity. Pull-to-refresh, load-more and every edit of the search box all go through
 * getKnowledgeList, which posts the current page, page size and optional key; onRefresh first
 * resets page to 1. The success handler shares page, mDataList and mRequestSeq with those callers:
 * a page-1 reply replaces the rows, later pages append, and page advances only when a non-empty
 * page arrives. The adapter holds the same mDataList instance, so changes show after
 * notifyDataSetChanged.
 */
package com.android.housingonitoringplatform.home.userRole.user.HomePage.knowledge.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.housingonitoringplatform.home.BaseView.BasicActivity;
import com.android.housingonitoringplatform.home.Bean.GovNoticMessageBean;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.Const;
import com.android.housingonitoringplatform.home.Utils.MyAsyncClient;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.Utils.ToastUtil;
import com.android.housingonitoringplatform.home.Utils.xlistview.XListView;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.knowledge.adapter.KnowledgeAdapter;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class KnowledgeActivity extends BasicActivity implements XListView.IXListViewListener {
    /**
     * Next page to request, starting at 1; the success handler increments it after each non-empty
     * page, and only onRefresh resets it.
     */
    public int page = 1;
    /** Number of the latest list request; replies to older requests are ignored. */
    private int mRequestSeq = 0;
    private XListView read_list;
    private KnowledgeAdapter mAdapter;
    private LinearLayout ll_read;
    private TextView msg_txt;
    private EditText mEtSearch;
    /**
     * Current search text; when empty, the key parameter is left out of the request.
     */
    private String mKey = "";
    /**
     * Shared with mAdapter by reference, so it is changed in place with clear and addAll rather
     * than replaced.
     */
    private List<GovNoticMessageBean.ContentBean.MessageBean> mDataList = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        setTopView(this, "知识库", R.mipmap.ic_back_blue);

        mEtSearch = (EditText) findViewById(R.id.etSearch);
        read_list = (XListView) findViewById(R.id.read_list);
        ll_read = (LinearLayout) findViewById(R.id.ll_read);
        msg_txt = (TextView) findViewById(R.id.msg_txt);
        mAdapter = new KnowledgeAdapter(this, mDataList);
        read_list.setAdapter(mAdapter);
        read_list.removeAllViewsInLayout();
        read_list.setPullLoadEnable(true);
        read_list.setXListViewListener(this);
        read_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(KnowledgeActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                // position 0 is the list header
                GovNoticMessageBean.ContentBean.MessageBean bean = mDataList.get(position - 1);
                bundle.putString("url", bean.getUrl());
                bundle.putString("imgUrl", bean.getImgUrl());
                bundle.putString("title", bean.getTitle());
                bundle.putString("inType", "0");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        // First load runs with page 1 and an empty key.
        getKnowledgeList();

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mKey = s.toString();
                // Each text change sends a fresh page-1 request. The sequence check drops replies
                // for earlier text: the initial load is request 1, typing "a" sends request 2, and
                // "ab" sends request 3, so only the reply to 3 is applied.
                onRefresh();
            }
        });
    }

    /**
     * Stops the list's refresh and load-more indicators and sets the refresh label. onRefresh and
     * onLoadMore call it right after posting, so the indicators stop without waiting for the
     * reply.
     */
    private void onLoad() {
        read_list.stopRefresh();
        read_list.stopLoadMore();
        read_list.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        page = 1;
        getKnowledgeList();
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Uses page as the last applied non-empty reply left it; for example, after page 1 loads,
        // page is 2.
        getKnowledgeList();
        onLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_rl:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取知识库列表数据
     */
    private void getKnowledgeList() {
        RequestParams params = new RequestParams();
        // The number is captured before posting so the reply can compare it with mRequestSeq. Any
        // newer request, including one triggered by typing, makes this reply stale.
        final int seq = ++mRequestSeq;
        params.put("page", page);
        params.put("pageSize", MyData.pageSize);
        if (!TextUtils.isEmpty(mKey)) {
            params.put("key", mKey);
        }
        MyAsyncClient.post(Const.serviceMethod.KNOWLEDGE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // A later request was sent, so applying this reply could mix an old page or an old
                // search's rows into the list.
                if (seq != mRequestSeq) {
                    return;
                }
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                GovNoticMessageBean notic = gson.fromJson(s, GovNoticMessageBean.class);
                // Any result code other than 1 shows the empty-data message, whatever the page.
                if (notic.getResultCode() == 1) {
                    List<GovNoticMessageBean.ContentBean.MessageBean> list = notic.getContentInfo().getContent();
                    if (list != null && list.size() > 0) {
                        // Only a page-1 reply clears the old rows and switches from the
                        // empty-state view back to the list.
                        if (1 == page) {
                            mDataList.clear();
                            ll_read.setVisibility(View.GONE);
                            read_list.setVisibility(View.VISIBLE);
                        }
                        mDataList.addAll(list);
                        // page advances only after data arrives. An empty later page leaves it
                        // unchanged, so the next load-more requests that same page again.
                        page++;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first page means there is nothing to show for the current key;
                        // an empty later page means the end of the list was reached.
                        if (1 == page) {
                            //当知识库数据为空时,显示对应提示
                            ll_read.setVisibility(View.VISIBLE);
                            msg_txt.setText("当前无任何知识库数据");
                            read_list.setVisibility(View.GONE);
                        } else {
                            ToastUtil.show(KnowledgeActivity.this, getString(R.string.no_more_data));
                        }
                    }
                } else {
                    ll_read.setVisibility(View.VISIBLE);
                    msg_txt.setText("当前无任何知识库数据");
                    read_list.setVisibility(View.GONE);
                }
            }
        });
    }
}
