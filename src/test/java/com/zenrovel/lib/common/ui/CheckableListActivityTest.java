package com.zenrovel.lib.common.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrovel.lib.common.R;
import com.zenrovel.lib.common.network.entity.CheckableBean;
import com.zenrovel.lib.common.ui.activity.CheckableListActivity;
import com.zenrovel.lib.common.ui.adapter.CheckableAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckableListActivityTest {
    /** Sets its adapter in initData, as the play-record screen does. */
    public static class Records extends CheckableListActivity {
        @Override
        public void initData(Bundle bundle) {
            checkableBeans.add(new CheckableBean());
            checkableBeans.add(new CheckableBean());
            adapter = new CheckableAdapter(checkableBeans, this, R.drawable.pic_selected, R.drawable.pic_no_selected) {
                @Override
                public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    ImageView box = new ImageView(parent.getContext());
                    box.setId(R.id.check_box);
                    return new ItemViewHolder(box, R.id.check_box, 0, 0, 0);
                }
            };
            super.initData(bundle);
        }

        @Override
        public boolean onDeleteChecked(List<CheckableBean> checkedItems) {
            removeItems(checkedItems);
            return true;
        }
    }

    private void click(Records activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editSelectAllThenDeleteEmptiesTheList() {
        Records activity = Robolectric.buildActivity(Records.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_view).getVisibility());
        click(activity, R.id.checkable_list_option);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller_layout).getVisibility());
        click(activity, R.id.left_btn);
        click(activity, R.id.right_btn);
        assertEquals(View.GONE, activity.findViewById(R.id.list_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
    }
}
