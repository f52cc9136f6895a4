/*
 * Tests the news list on main tab 3, which is opened without logging in, and the WebActivity it
 * opens. The seeded "news" has four items. The list pages by ten, reloads on pull, and shows
 * notDataLayout when a reload comes back empty. An item opens either its URL or its HTML content
 * in the web view.
 */
package com.tordavel.app.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.tordavel.app.AppTestCase;
import com.tordavel.app.R;
import com.tordavel.app.ui.main.MainActivity;
import com.tordavel.app.ui.web.WebActivity;
import com.tordavel.start.Ui;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ConsultTest extends AppTestCase {

    @Test
    public void newsPagesOnScrollRefreshesAndShowsTheEmptyState() throws Exception {
        List<Object> news = seed("news");
        // Adding 8 copies to the 4 seeded items gives 12, which is enough for a full page of 10
        // and a second page of 2.
        for (int i = 0; i < 8; i++) news.add(news.get(i % 4));
        View tab = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 3);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 10);
        Ui.waitFor(() -> ((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView)).getDrawable() != null);
        list.smoothScrollToPosition(9);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 12);

        // With the seed emptied, the pull reloads page one with no items, and the refresh spinner
        // must stop as well.
        news.clear();
        SwipeRefreshLayout refresh = tab.findViewById(R.id.swipeRefreshLayout);
        pull(refresh);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 0 && !refresh.isRefreshing());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.notDataLayout).getVisibility());
    }

    @Test
    public void readingAnItemShowsItsLinkOrItsContent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = tab(main, 3).findViewById(R.id.recyclerView);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Idling lets the rows lay out so that a view holder exists for position 0.
        Ui.idle(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        WebActivity page = (WebActivity) Ui.next(main);
        assertEquals("信息", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        // The first item has a link, which is loaded by URL.
        assertEquals("http://accountappapi.mall.example/news/101.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        Ui.tap(page, R.id.btnBack);
        assertTrue(page.isFinishing());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        page = (WebActivity) Ui.next(main);
        // The second item has no link, so its HTML is loaded as data instead.
        assertEquals("<h3>本周热门试用</h3><p>降噪耳机、保湿面膜名额有限，先到先得。</p>",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }
}
