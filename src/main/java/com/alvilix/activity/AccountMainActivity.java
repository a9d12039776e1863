/*
 * Shows an account's details and history in a two-page ViewPager whose pages, lists and loading
 * views belong to AccountAlarmPagerAdapter. The first page holds account information records and
 * the second holds alarm records filtered by building, year and month from popup selectors.
 * getResultDatasView sends a paged request with this activity's handler. Messages 1 and 2 then
 * update the first list, and 3 and 4 update the second. Page 1 replaces a list's contents and
 * later pages append to it. Row dots under the pager follow the selected page.
 */
package com.alvilix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilix.adapter.AccountAlarmPagerAdapter;
import com.alvilix.application.SysApplication;
import com.alvilix.common.IntefaceManager;
import com.alvilix.common.StaticDatas;
import com.alvilix.model.AccountAlarmData;
import com.alvilix.model.AccountInforData;
import com.alvilix.model.UptownAlarmData;
import com.alvilix.view.AccountInformationView;
import com.alvilix.view.SelectPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AccountMainActivity extends BaseActivity implements SelectPopupWindow.PopupListener {
      /**
       * Static, so the value is shared by every instance of this activity.
       */
      public static boolean isShow = true;
      /**
       * Backing list for the first page's adapter. It is filled by message 1 and cleared when page
       * 1 arrives and in onDestroy.
       */
      public List<AccountInforData> datas1 = new ArrayList<AccountInforData>();
      /**
       * Backing list for the second page's adapter. It is filled by message 3 and managed the same
       * way as datas1.
       */
      public List<AccountAlarmData> datas2 = new ArrayList<AccountAlarmData>();
      public int requestPage1 = 1;          //用户信息的请求页码
      public int requestPage2 = 1;          //历史报警的请求页码
      private ViewPager viewPager;
      private AccountAlarmPagerAdapter pagerAdapter;
      private int currentPage;
      private ViewGroup group;
      /**
       * Runs on the thread that created the activity, so list and view updates here happen on the
       * UI thread. Each list's adapter, list view and loading view are null-checked because the
       * pager may not have built that page yet.
       */
      private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                  // Cases 1 and 3 load data into the first and second list. Cases 2 and 4 only
                  // close that list's refresh and load states without touching its data.
                  switch (msg.what) {
                  case 1:
                        boolean isMore1 = true;
                        // A reply for page 1 replaces the list rather than extending it, so
                        // pull-to-refresh and a new filter start clean.
                        if (requestPage1 == 1) {
                              datas1.clear();
                        }
                        UptownAlarmData dataModel1 = (UptownAlarmData) msg
                                    .getData().getSerializable("Data");
                        if (dataModel1 != null && dataModel1.getDatas().size() > 0) {
                              for (Object object : dataModel1.getDatas()) {
                                    AccountInforData data1 = (AccountInforData) object;
                                    datas1.add(data1);
                              }
                              // Example: total 25 with 10 rows per reply gives sizes 10, 20, 25.
                              // Only the third reply stops further loading. A total of 0 also
                              // stops it, so that an unknown total cannot keep loading forever.
                              if ((datas1.size() == dataModel1.getTotal())
                                          || (dataModel1.getTotal() == 0)) {
                                    isMore1 = false;
                              }
                        } else {
                              // A null model or an empty page means nothing more to fetch.
                              isMore1 = false;
                        }
                        if (pagerAdapter.listView1 != null) {
                              // When state is not 0, refresh completion is posted one second later
                              // through the same handler. Load completion is applied at once.
                              if (pagerAdapter.listView1.state != 0) {
                                    handler.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                                pagerAdapter.listView1.onRefreshComplete();
                                          }
                                    }, 1000);
                              }
                              // isEmpty is taken after the merge, so the list view sees the final
                              // row count.
                              boolean isEmpty = (datas1.size() == 0);
                              pagerAdapter.listView1.onLoadComplete();
                              pagerAdapter.listView1.setLoadEnable(isMore1, isEmpty);
                        }
                        if (pagerAdapter.adapter1 != null) {
                              pagerAdapter.adapter1.notifyDataSetChanged();
                        }
                        if (pagerAdapter.loadView1 != null) {
                              pagerAdapter.loadView1.setVisibility(View.GONE);
                        }
                        break;
                  case 2:
                        // The current rows are kept, and loading is disabled so the list stops
                        // asking for more pages.
                        if (pagerAdapter.listView1 != null) {
                              boolean isEmpty = (datas1.size() == 0);
                              pagerAdapter.listView1.onRefreshComplete();
                              pagerAdapter.listView1.onLoadComplete();
                              pagerAdapter.listView1.setLoadEnable(false, isEmpty);
                        }
                        if (pagerAdapter.loadView1 != null) {
                              pagerAdapter.loadView1.setVisibility(View.GONE);
                        }
                        break;
                  case 3:
                        boolean isMore2 = true;
                        if (requestPage2 == 1) {
                              datas2.clear();
                        }
                        UptownAlarmData dataModel2 = (UptownAlarmData) msg
                                    .getData().getSerializable("Data");
                        if (dataModel2 != null && dataModel2.getDatas().size() > 0) {
                              for (Object object : dataModel2.getDatas()) {
                                    AccountAlarmData data2 = (AccountAlarmData) object;
                                    datas2.add(data2);
                              }
                              if ((datas2.size() == dataModel2.getTotal())
                                          || (dataModel2.getTotal() == 0)) {
                                    isMore2 = false;
                              }
                        } else {
                              isMore2 = false;
                        }
                        
                        if (pagerAdapter.listView2 != null) {
                              if (pagerAdapter.listView2.state != 0) {
                                    handler.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                                pagerAdapter.listView2.onRefreshComplete();
                                          }
                                    }, 1000);
                              }
                              boolean isEmpty = (datas2.size() == 0);
                              pagerAdapter.listView2.onLoadComplete();
                              pagerAdapter.listView2.setLoadEnable(isMore2, isEmpty);
                        }
                        if (pagerAdapter.adapter2 != null) {
                              pagerAdapter.adapter2.notifyDataSetChanged();
                        }
                        if (pagerAdapter.loadView2 != null) {
                              pagerAdapter.loadView2.setVisibility(View.GONE);
                        }
                        break;
                  case 4:
                        if (pagerAdapter.listView2 != null) {
                              boolean isEmpty = (datas2.size() == 0);
                              pagerAdapter.listView2.onRefreshComplete();
                              pagerAdapter.listView2.onLoadComplete();
                              pagerAdapter.listView2.setLoadEnable(false, isEmpty);
                        }
                        if (pagerAdapter.loadView2 != null) {
                              pagerAdapter.loadView2.setVisibility(View.GONE);
                        }
                        break;
                  default:
                        break;
                  }
            }
      };
      
      /**
       * tag 1 targets the first page and any other tag the second. The loading view is shown only
       * for a first page with isLoad set, so appending pages keeps the existing rows visible.
       */
      public void getResultDatasView(int tag,int page,boolean isLoad){
            if(tag ==1 ){     
                  if (page == 1 &&pagerAdapter.loadView1 != null && isLoad) {
                        pagerAdapter.loadView1.setVisibility(View.VISIBLE);
                  }
                  IntefaceManager.sendUptownAlarms(page, handler);
            }else{
                  if (page == 1 &&pagerAdapter.loadView2 != null && isLoad) {
                        pagerAdapter.loadView2.setVisibility(View.VISIBLE);
                  }
                  // The second page's request is sent only once its filter views exist. Build,
                  // year and month texts are passed in that order as the filter array.
                  if (pagerAdapter.buildView != null) {
                        String build = pagerAdapter.buildView.getText().toString();
                        String year = pagerAdapter.yearView.getText().toString();
                        // Every 月 character is removed from the month label before it is sent.
                        String month = pagerAdapter.monthView.getText().toString().replace("月", "");
                        String[] datas = new String[] {build, year, month};
                        IntefaceManager.sendUptownMonthAlarms(page, datas, handler);
                  }  
            }
      }

      @Override
      public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // New-alarm display stays off while this screen exists and is turned back on in
            // onDestroy.
            StaticDatas.isShowNewAlarm = false;
            setContentView(R.layout.account_main);
            viewPager = (ViewPager) findViewById(R.id.pager);
            group = (ViewGroup) findViewById(R.id.ViewGroup);
            viewPager.setOnPageChangeListener(pageChangeListener);
            pagerAdapter = new AccountAlarmPagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);
            // Two dots, one per pager page. Only the first page is requested here. The second page
            // loads through the popup listener.
            showPageCount(2);// 用户信息和历史报警各占一页
            getResultDatasView(1,requestPage1,true);
            
            // Registered with the application so it can be tracked, and unregistered in onDestroy.
            SysApplication.getInstance().addActivity(this);
      }

      @Override
      protected void onDestroy() {
            super.onDestroy();
            StaticDatas.isShowNewAlarm = true;
            datas1.clear();
            datas2.clear();
            SysApplication.getInstance().removeActivity(this);
      }

      /**
       * The three selectors differ only in the label the popup writes to and the type code 1, 2 or
       * 3. This activity listens so that any pick reloads the second list.
       */
      public void selectBuildAction(View view) {
            SelectPopupWindow menuWindow = new SelectPopupWindow(
                        AccountMainActivity.this, view, pagerAdapter.buildView, 1);
            menuWindow.setPopupListener(this);
            menuWindow.show();
      }

      public void selectYearAction(View view) {
            SelectPopupWindow menuWindow = new SelectPopupWindow(
                        AccountMainActivity.this, view, pagerAdapter.yearView, 2);
            menuWindow.setPopupListener(this);
            menuWindow.show();
      }

      public void selectMonthAction(View view) {
            SelectPopupWindow menuWindow = new SelectPopupWindow(
                        AccountMainActivity.this, view, pagerAdapter.monthView, 3);
            menuWindow.setPopupListener(this);
            menuWindow.show();
      }

      public void itemClickAction(View view) {
            // Each row view carries its AccountInforData as its tag, and that record is shown in a
            // detail view anchored to the row.
            AccountInforData data = (AccountInforData) view.getTag();
            AccountInformationView informationView = new AccountInformationView(
                        AccountMainActivity.this, view, data);
            informationView.show();
      }

      /**
       * Rebuilds the dot indicator from scratch. A single page shows no dots. currentPage is
       * clamped into range so one dot is always highlighted.
       */
      private void showPageCount(int pageCount) {
            if (group != null) {
                  group.removeAllViews();
                  if (pageCount == 1) {
                        return;
                  }
                  if (currentPage > pageCount - 1) {
                        currentPage = pageCount - 1;
                  }
                  for (int i = 0; i < pageCount; i++) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(8, 0, 0, 0);
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // Dot size scales with screen width. On a 1080-pixel-wide screen,
                        // 1080*10/720 = 15 pixels; integer division truncates.
                        params.height = dm.widthPixels * 10 / 720;
                        params.width = dm.widthPixels * 10 / 720;
                        ImageView point = new ImageView(this);
                        if (i == currentPage) {
                              point.setBackgroundResource(R.drawable.icon_dot_select1);
                        } else {
                              point.setBackgroundResource(R.drawable.icon_dot_normal);
                        }
                        group.addView(point, params);
                  }
            }
      }

      private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                  // Every child of the group is treated as an ImageView dot, so the group must
                  // hold only the dots added by showPageCount.
                  currentPage = position;
                  for (int i = 0; i < group.getChildCount(); i++) {
                        ImageView point = (ImageView) group.getChildAt(i);
                        if (position == i) {
                              point.setBackgroundResource(R.drawable.icon_dot_select1);
                        } else {
                              point.setBackgroundResource(R.drawable.icon_dot_normal);
                        }
                  }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
      };

      @Override
      public void onPopupClick(TextView textView) {
            // A new filter restarts the second list at page 1, which makes message 3 clear the old
            // rows before adding the new ones.
            requestPage2 = 1;
            getResultDatasView(2,requestPage2,true);
      }
}
