/*
 * Builds a reading screen with two grids of book cards and one intro button, and each of them
 * opens a web page in WebActivity. initData fills basicBooks with three categories and
 * advancedBooks with sixteen titles, giving each a title, a drawable id looked up by name, and a
 * page URL. initAdapters binds those lists to the two grids. The click handlers read the tapped
 * entry back by position and pass its URL and title as the bookUrl and bookTitle extras.
 */
package com.dalvovex.compass.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvovex.compass.R;
import com.dalvovex.compass.activities.WebActivity;
import com.dalvovex.compass.adapter.IconTextAdapter;
import com.dalvovex.compass.adapter.ImageGridAdapter;
import com.dalvovex.compass.base.BaseFragment;
import com.dalvovex.compass.model2.CompassBookBean;
import com.dalvovex.compass.util.DeviceUtils;
import com.dalvovex.compass.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class SchoolFragment extends BaseFragment {


    /**
     * Display titles, in the order their cards, images and page numbers are assigned.
     */
    private String[] bookTitles, categoryNames;

    private List<CompassBookBean> basicBooks = new ArrayList<>();
    public List<CompassBookBean> advancedBooks = new ArrayList<>();

    private MyGridView basicGrid, advancedGrid;
    private ImageView introButton;
    private LinearLayout statusBarLayout;

    private ImageGridAdapter basicAdapter;
    private IconTextAdapter advancedAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_school;
    }

    @Override
    protected void initData() {
        bookTitles = new String[]{"博山篇", "催官篇", "地理正宗", "发微论", "撼龙经", "金锁玉关经", "青囊经",
                "入地眼全书", "水龙经", "雪心赋", "阳宅十书", "玉尺经", "葬法倒杖", "葬经", "葬经翼", "宅经"};
        //初始化基础拜读
        categoryNames = new String[]{"罗盘知识", "专业风水", "风水神煞"};
        // i names the image before the pre-increment in the URL uses it. So the first category
        // gets bk_2_1 and page 2_1, the second bk_2_2 and page 3_1, and the third bk_2_3 and page
        // 4_1; page 1_1 belongs to openIntroBook.
        int i = 1;
        for (String categoryName : categoryNames) {
            String imgName = "bk_2_" + i;
            // getIdentifier returns 0 when no drawable has that name, and the id is stored as a
            // string, so a missing image becomes "0" in the bean.
            @SuppressLint("DiscouragedApi") int resId = getResources().getIdentifier(imgName, "drawable", "com.dalvovex.compass");
            basicBooks.add(new CompassBookBean(categoryName, resId + "", "https://www.compass-books.example/fsbook/v3/" + (++i) + "_1.html"));
            Log.d("SchoolFragment", "initData: " + resId);
        }
        //初始化经典名作
        int k = 0;
        // k is pre-incremented before both uses, so title n (counting from 1) pairs image bk_5_n
        // with page 5_n; for example, the first title gets bk_5_1 and 5_1.html.
        for (String title : bookTitles) {
            String imgName = "bk_5_" + (++k);
            @SuppressLint("DiscouragedApi") int resId = getResources().getIdentifier(imgName, "drawable", "com.dalvovex.compass");
            advancedBooks.add(new CompassBookBean(title, resId + "", "https://www.compass-books.example/fsbook/v3/" + "5_" + k + ".html"));
            Log.d("SchoolFragment", "initData: " + "https://www.compass-books.example/fsbook/v3/_5_" + k + ".html");
        }
    }


    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void initView() {
        statusBarLayout = findView(R.id.status_bar_layout);
        // Sizes the spacer to the status bar height so the content starts below it;
        // setLayoutParams is called again so the changed height is applied.
        statusBarLayout.getLayoutParams().height = DeviceUtils.getStatusBarHeight(getContext());
        statusBarLayout.setLayoutParams(statusBarLayout.getLayoutParams());

        LinearLayout introLayout = findView(R.id.intro_layout);
        basicGrid = findView(R.id.basic_grid);
        introButton = findView(R.id.intro_button);
        advancedGrid = findView(R.id.advanced_grid);
        LinearLayout bottomSpace = findView(R.id.space_layout_2);
        initAdapters();
    }

    @Override
    protected void initListener() {
        introButton.setOnClickListener(this::openIntroBook);
        basicGrid.setOnItemClickListener((parent, view, position, id) -> openBasicBook(parent, view, position, id));
        advancedGrid.setOnItemClickListener((parent, view, position, id) -> openAdvancedBook(parent, view, position, id));
    }

    //初始化适配器
    private void initAdapters() {
        basicAdapter = new ImageGridAdapter(getContext(), basicBooks);
        basicGrid.setAdapter(basicAdapter);
        advancedAdapter = new IconTextAdapter(getActivity(), advancedBooks);
        advancedGrid.setAdapter(advancedAdapter);
    }

    //打开风水入门基础书籍
    private void openIntroBook(View v) {
        startActivity(new Intent(getActivity(), WebActivity.class)
                .putExtra("bookUrl", "https://www.compass-books.example/fsbook/v3/1_1.html")
                .putExtra("bookTitle", "风水入门基础"));
    }

    //打开基础拜读
    private void openBasicBook(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is used directly as an index into basicBooks, the list handed to
        // basicAdapter, so the list and the grid must keep the same order.
        startActivity(new Intent(getActivity(), WebActivity.class)
                .putExtra("bookUrl",
                        basicBooks.get(position).getBookUrl())
                .putExtra("bookTitle", basicBooks.get(position).getTitle()));
    }

    //打开经典名作
    private void openAdvancedBook(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(getActivity(), WebActivity.class)
                .putExtra("bookUrl",
                        advancedBooks.get(position).getBookUrl())
                .putExtra("bookTitle", advancedBooks.get(position).getTitle()));
    }


    @Override
    protected void handleMessage(Message msg) {

    }




}
