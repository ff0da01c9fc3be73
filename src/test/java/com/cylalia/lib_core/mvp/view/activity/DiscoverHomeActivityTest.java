package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.http.bean.DiscoverTab;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The discover home opens at the page of the type and id it is given. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverHomeActivityTest {

    private static DiscoverTab tab(String json) {
        return new Gson().fromJson(json, DiscoverTab.class);
    }

    @Test
    public void opensAtThePageOfTheGivenTypeAndId() {
        ArrayList<DiscoverTab> tabs = new ArrayList<>();
        tabs.add(tab("{\"id\":7,\"title\":\"Noise\",\"type\":1,\"typeUnionId\":3}"));
        tabs.add(tab("{\"id\":8,\"title\":\"Breath\",\"type\":2,\"typeUnionId\":4}"));
        tabs.add(tab("{\"id\":9,\"title\":\"Plans\",\"type\":3,\"typeUnionId\":5}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverHomeActivity.class)
                .putExtra("type", 2).putExtra("id", 4).putParcelableArrayListExtra("tab", tabs);

        DiscoverHomeActivity activity = Robolectric.buildActivity(DiscoverHomeActivity.class, intent).setup().get();

        ViewPager2 names = activity.findViewById(R.id.vp_ind);
        ViewPager pages = activity.findViewById(R.id.vp_container);
        assertEquals(1, names.getCurrentItem() % tabs.size());
        assertEquals(1, pages.getCurrentItem() % tabs.size());
        RecyclerView.Adapter adapter = names.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new android.widget.FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, names.getCurrentItem());
        assertEquals("Breath", ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
    }
}
