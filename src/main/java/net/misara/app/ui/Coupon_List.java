/*
 * Shows a paged, pull-to-refresh list of coupons for one area, with keyword search, a bottom tab
 * bar that opens other screens, and a login button whose icon follows the login state. Each load
 * runs on a new background thread in loadHomeData, which posts a Message whose what is the item
 * count (or -1 on failure) and whose arg1 is the action code. The handler built by getLvHandler
 * receives it on the UI thread, has handleLvData merge the rows into lvCouponData, then updates
 * the footer text and the paging state kept in the list view's tag (1 more, 2 loading, 3 full, 4
 * empty). The scroll listener reads that tag to decide whether to request the next page.
 */
package net.misara.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.misara.app.AppContext;
import net.misara.app.R;
import net.misara.app.adapter.Coupon_List_Adapter;
import net.misara.app.bean.CouponList;
import net.misara.app.bean.CouponList.Coupon;
import net.misara.app.bean.Notice;
import net.misara.app.common.StringUtils;
import net.misara.app.common.UIHelper;
import net.misara.app.widget.NewDataToast;
import net.misara.app.widget.PullToRefreshListView;

public class Coupon_List extends BaseActivity {
    private ImageButton back_Head_Login;
    private TextView lvCoupon_foot_more;
    private ProgressBar lvCoupon_foot_progress;
    private Handler couponHandler;
    private PullToRefreshListView gv;
    private View lvCoupon_footer;
    private TextView isonlineInfo;
    private Coupon_List_Adapter coupon_List_Adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same list.
     */
    private List<Coupon> lvCouponData = new ArrayList<Coupon>();
    private ImageButton coupon_detail_btnDownLoadCoupon;
    private ImageButton btnLogin;
    private ImageButton btnCompanyMap;
    private EditText editSearch;
    private Button searchSumbit;
    private RadioButton main_footbar_hot;
    private RadioButton main_footbar_tuijian;
    private RadioButton main_footbar_tweet;
    private ImageView main_footbar_more;
    private Button btnHeadBack;
    private RadioButton main_footbar_active;
    private AppContext appContext;
    private TextView txtTitleName;
    private ProgressBar mainProgressBar;

    private CouponList couponList;
    /**
     * Number of rows received so far; the scroll listener turns it into the next page number.
     */
    private int recCount;
    private int areaId = 1;
    private int sequence = 0;
    private String searchKey = "";
    /**
     * Set to 1 when a search is submitted and back to 0 once init, refresh or search results are
     * handled; while it is 1, pull-to-refresh does not start a load.
     */
    private int searchFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conpon_list2);

        appContext = (AppContext) getApplication();
        couponList = new CouponList();
        // Needs appContext, so it must come after the assignment above.
        updateUserLoginStatus();
        Intent getIntent = this.getIntent();
        Bundle bundle = getIntent.getExtras();
        if (getIntent.hasExtra("areaId")) {
            areaId = bundle.getInt("areaId");
        }
        if (getIntent.hasExtra("sequence")) {
            sequence = bundle.getInt("sequence");
        }

        searchSumbit = (Button) findViewById(R.id.searchSumbit);
        editSearch = (EditText) findViewById(R.id.editSearch);
        isonlineInfo = (TextView) findViewById(R.id.isonlineInfo);

        btnHeadBack = (Button) findViewById(R.id.back_head_btnback);
        txtTitleName = (TextView) findViewById(R.id.back_head_titlename);
        btnLogin = (ImageButton) findViewById(R.id.back_Head_Login);
        coupon_detail_btnDownLoadCoupon = (ImageButton) findViewById(R.id.coupon_detail_btnDownLoadCoupon);

        main_footbar_hot = (RadioButton) findViewById(R.id.main_footbar_hot);
        main_footbar_tuijian = (RadioButton) findViewById(R.id.main_footbar_tuijian);
        // Highlights the tab for this screen; onResume sets it again.
        main_footbar_tuijian.setPressed(true);
        main_footbar_tweet = (RadioButton) findViewById(R.id.main_footbar_tweet);
        main_footbar_active = (RadioButton) findViewById(R.id.main_footbar_active);
        main_footbar_more = (ImageView) findViewById(R.id.main_footbar_more);
        mainProgressBar = (ProgressBar) findViewById(R.id.conpon_progress);

        btnCompanyMap = (ImageButton) findViewById(R.id.btnCompanyMap);
        btnCompanyMap.setVisibility(View.VISIBLE);
        btnCompanyMap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIHelper.showCompanyMap(Coupon_List.this, areaId, 0, "", 2);
            }
        });

        btnHeadBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Coupon_List.this.finish();
            }
        });
        // Relies on coupon_List_Adapter, gv and couponHandler, which initCouponListView creates
        // later in onCreate, before any click can arrive.
        searchSumbit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Concatenating with an empty string turns the Editable into a String.
                searchKey = editSearch.getText() + "";
                searchFlag = 1;
                lvCouponData.clear();
                coupon_List_Adapter.notifyDataSetChanged();
                // clickRefresh shows the refresh state; the handler ends it when the action 5
                // result arrives.
                gv.clickRefresh();
                // action 5: search
                loadHomeData(couponHandler, searchKey, sequence, 1, 10, 5);
            }
        });

        txtTitleName.setText("推荐列表");
        initCouponListView();

    }

    private void initCouponListView() {

        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIHelper.showUserLogin(Coupon_List.this, 0);
            }
        });
        main_footbar_hot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIHelper.showIndexPage(Coupon_List.this, areaId);
            }
        });

        main_footbar_tuijian.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIHelper.showCoupon_ListActity(Coupon_List.this, areaId);
            }
        });
        main_footbar_tweet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIHelper.showActiviy(Coupon_List.this, areaId);
            }
        });

        main_footbar_active.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIHelper.showCompanyListActity(Coupon_List.this, areaId);
            }
        });
        main_footbar_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIHelper.showMoreActity(Coupon_List.this, areaId);
            }
        });

        lvCoupon_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        lvCoupon_foot_more = (TextView) lvCoupon_footer.findViewById(R.id.listview_foot_more);
        lvCoupon_foot_progress = (ProgressBar) lvCoupon_footer.findViewById(R.id.listview_foot_progress);

        gv = (PullToRefreshListView) findViewById(R.id.conponList_GridView);
        coupon_List_Adapter = new Coupon_List_Adapter(this, lvCouponData);
        // The handler's pageSize of 10 must match the page size passed to loadHomeData, because a
        // reply of exactly that many rows is what marks more pages as available.
        couponHandler = this.getLvHandler(gv, coupon_List_Adapter, lvCoupon_foot_more, lvCoupon_foot_progress,
                10);
        // 读取第一页数据 (action 1: init)
        loadHomeData(couponHandler, this.searchKey, sequence, 1, 10, 1);
        // 加入底部的下一页显示条，和加入适配器
        gv.addFooterView(lvCoupon_footer);
        gv.setAdapter(coupon_List_Adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 and the footer row hold no coupon, so clicks on them are ignored.
                if (position == 0 || view == lvCoupon_footer)
                    return;
                // The coupon id is read from the tag on the row's image view, so parseInt succeeds
                // only if that tag holds a number.
                String tag = "" + view.findViewById(R.id.conpon_list_image).getTag();
                int couponID = Integer.parseInt(tag);
                UIHelper.showCoupon_detail(Coupon_List.this, couponID);
            }
        });

        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwarded first so the list view's own pull-to-refresh handling still sees every
                // scroll state change.
                gv.onScrollStateChanged(view, scrollState);
                // 数据为空--不用继续下面代码了
                if (lvCouponData.isEmpty())
                    return;

                // 判断是否滚动到底部
                boolean scrollEnd = false;
                try {
                    // The footer counts as reached when it is the last visible row; if the lookup
                    // throws, the list is treated as not at the end.
                    if (view.getPositionForView(lvCoupon_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // Paging state written by the handler: 1 more, 2 loading, 3 full, 4 empty.
                int lvDataState = StringUtils.toInt(gv.getTag());
                // state 1: more data available; state 2: loading
                if (scrollEnd && lvDataState == 1) {
                    // Marking the list as loading first keeps further scroll events from starting
                    // a second load until the handler changes the tag.
                    gv.setTag(2);
                    lvCoupon_foot_more.setText(R.string.load_ing);
                    lvCoupon_foot_progress.setVisibility(View.VISIBLE);
                    // 当前pageIndex
                    int pageIndex = recCount / 10 + 1;
                    // action 3: scroll
                    loadHomeData(couponHandler, searchKey, sequence, pageIndex, 10, 3);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                gv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        gv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // Takes the current text, but loads only when no search is waiting for its result.
                searchKey = editSearch.getText().toString();
                if (searchFlag == 0) {
                    // action 2: refresh
                    loadHomeData(couponHandler, searchKey, sequence, 0, 10, 2);
                }
            }
        });

    }

    private void loadHomeData(final Handler handler, final String searchKey, final int sequence, final int pageNo,
            final int pageSize, final int action) {
        // Each call starts its own thread; only the Message reaches the UI, through the handler.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    // The couponList field is assigned here, on the worker thread.
                    couponList = appContext.getCouponList(areaId, searchKey, sequence, pageNo, pageSize);
                    if (couponList != null) {
                        // what carries the row count; a null result gives -1, and an exception
                        // gives -1 with the exception in obj.
                        msg.what = couponList.getCouponList().size();
                        msg.obj = couponList;
                    } else {
                        msg.what = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                // The action code travels in arg1 so the handler and handleLvData know how to
                // merge the rows and finish the refresh.
                msg.arg1 = action;// 告知handler当前的请求的状态
                handler.sendMessage(msg);
                super.run();
            }

        }.start();
    }

    private Handler getLvHandler(final PullToRefreshListView lv, final BaseAdapter adapter, final TextView more,
            final ProgressBar progress, final int pageSize) {
        return new Handler() {
            public void handleMessage(Message msg) {
                // Every reply first hides the offline notice and shows the list; the error branch
                // reverses this.
                isonlineInfo.setVisibility(View.GONE);
                gv.setVisibility(View.VISIBLE);
                if (msg.what >= 0) {
                    Notice notice = handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);

                    // list state tags: 1 more, 3 full, 4 empty
                    if (msg.what < pageSize) {
                        lv.setTag(3);
                        adapter.notifyDataSetChanged();
                        more.setText(R.string.load_full);
                    } else if (msg.what == pageSize) {
                        lv.setTag(1);
                        adapter.notifyDataSetChanged();
                        more.setText(R.string.load_more);
                    }

                    // 发送通知广播
                    if (notice != null) {
                        UIHelper.sendBroadCast(lv.getContext(), notice);
                    }
                } else if (msg.what == -1) {
                    // 有异常--显示加载出错
                    lv.setTag(1);
                    more.setText(R.string.load_error);
                    isonlineInfo.setVisibility(View.VISIBLE);
                    gv.setVisibility(View.GONE);
                }
                // An empty adapter overrides whichever state was set above with tag 4.
                if (adapter.getCount() == 0) {
                    lv.setTag(4);
                    more.setText(R.string.load_empty);
                }
                progress.setVisibility(ProgressBar.GONE);
                // Refresh (action 2) ends with a last-updated timestamp; actions 4 and 5 end it
                // without one; both jump back to the top.
                if (msg.arg1 == 2) {
                    lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    lv.setSelection(0);
                } else if (msg.arg1 == 4
                        || msg.arg1 == 5) {
                    lv.onRefreshComplete();
                    lv.setSelection(0);
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Runs on the UI thread inside the handler and merges one reply into lvCouponData according to
     * the action code; only scroll replies return a Notice, which the handler then broadcasts.
     */
    private Notice handleLvData(int what, Object obj, int objtype, int actiontype) {
        CouponList couponlist = (CouponList) obj;
        Notice notice = null;
        switch (actiontype) {

        case 1: // init
        case 2: // refresh
        case 4: // change catalog
            // For a refresh, newdata counts incoming rows whose iRecordId is not already listed:
            // with ids 1 to 10 shown and a reply of ids 3 to 12, newdata is 2.
            int newdata = 0;// 新加载数据-只有刷新动作才会使用到
            searchFlag = 0;
            recCount = what;
            if (actiontype == 2) {// 刷新完成前的数据判断
                if (couponlist.getCouponList().size() > 0) {
                    for (Coupon item : couponlist.getCouponList()) {
                        boolean duplicate = false;
                        for (Coupon existing : lvCouponData) {
                            if (item.iRecordId == existing.iRecordId) {
                                duplicate = true;
                                break;
                            }
                        }
                        if (!duplicate)
                            newdata++;
                    }
                } else {
                    // An empty reply means what and recCount are 0, so newdata stays 0 and the "no
                    // new data" toast is shown.
                    newdata = recCount;
                }
            }
            // The old rows are compared with the new ones first, so the list may only be replaced
            // after that count is done.
            lvCouponData.clear();// 先清除原有数据
            lvCouponData.addAll(couponlist.getCouponList());

            if (actiontype == 2) {
                if (newdata > 0) {
                    NewDataToast.makeText(this, getString(R.string.new_data_toast_message, newdata),
                            appContext.isAppSound()).show();
                } else {
                    NewDataToast.makeText(this, getString(R.string.new_data_toast_none), false).show();
                }
            }
            break;
        // A search replaces the rows and clears searchFlag so pull-to-refresh works again.
        case 5: // search
            lvCouponData.clear();
            lvCouponData.addAll(couponlist.getCouponList());
            searchFlag = 0;
            recCount = what;
            break;

        case 3: // scroll
            notice = couponlist.getNotice();
            // recCount grows by the full reply size, even for rows skipped below as duplicates, so
            // the next page number keeps advancing.
            recCount += what;

            if (couponlist.getCouponList().size() > 0) {
                // Appends only rows whose iRecordId is not already listed; each incoming row is
                // checked against every listed row.
                for (Coupon item : couponlist.getCouponList()) {
                    boolean duplicate = false;
                    for (Coupon existing : lvCouponData) {
                        if (item.iRecordId == existing.iRecordId) {
                            duplicate = true;
                            break;
                        }
                    }
                    if (!duplicate)
                        lvCouponData.add(item);
                }
            } else {
                // The list is empty in this branch, so nothing is added.
                lvCouponData.addAll(couponlist.getCouponList());
            }

            break;

        }
        return notice;
    }

    @Override
    protected void onResume() {
        // Restores the tab highlight and refreshes the login icon, because the login state may
        // have changed while another screen was open.
        main_footbar_tuijian.setPressed(true);

        updateUserLoginStatus();
        super.onResume();
    }

    private void updateUserLoginStatus() {
        // The button is looked up again on each call, and its background is chosen from the
        // current login state.
        back_Head_Login = (ImageButton) findViewById(R.id.back_Head_Login);
        if (appContext.isLogin()) {
            back_Head_Login.setBackgroundDrawable(appContext.getResources().getDrawable(
                    R.drawable.btn_userloginok_selector));

        } else {
            back_Head_Login.setBackgroundDrawable(appContext.getResources().getDrawable(
                    R.drawable.btn_userlogin_selector));
        }
    }

}
