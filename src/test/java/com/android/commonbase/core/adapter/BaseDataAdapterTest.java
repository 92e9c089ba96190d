/*
 * Drives the base adapter through a minimal subclass whose helper methods fire the protected
 * listener fields the way row views would. The test loads three strings and checks index lookups,
 * including out-of-range ones. It then registers three listeners and records every call in order.
 * That order shows which setter feeds which field: the item-check field reaches the edit-state
 * listener and the data-changed field reaches the selection listener.
 */
package com.android.commonbase.core.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.commonbase.app.BaseApplication;
import com.android.commonbase.core.listener.OnEditStateListener;
import com.android.commonbase.core.listener.OnItemClickListener;
import com.android.commonbase.core.listener.OnSelectionChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list adapters' shared data and the listeners their rows report to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseDataAdapterTest {

    /**
     * View creation and binding do nothing because the adapter is never attached to a
     * RecyclerView; only its data and listener fields are used.
     */
    static class Rows extends BaseDataAdapter<RecyclerView.ViewHolder, String> {
        Rows() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        // what the row views of the app's adapters do
        void tapRow(int position) {
            itemClickListener.onItemClick(null, position);
        }

        void checkRow() {
            // Passes the current count, 3, so the edit-state listener records "edit 3".
            onItemCheckListener.onCheckChanged(getItemCount());
        }

        void removeRow(int position) {
            // The row is removed before the listener is told, so it hears the new count, 2, not
            // the old 3.
            items.remove(position);
            dataChangedListener.onDataChanged(getItemCount());
        }
    }

    @Test
    public void dataAndListenersReachTheRows() {
        Rows rows = new Rows();
        // Wrapped in an ArrayList because Arrays.asList is fixed-size, and removeRow later calls
        // remove on the items.
        rows.setData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        assertEquals(3, rows.getItemCount());
        assertEquals("a", rows.getItem(0));
        // Out-of-range indexes on either side give null instead of throwing.
        assertNull(rows.getItem(-1));
        assertNull(rows.getItemAt(3));

        final List<String> calls = new ArrayList<>();
        rows.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                calls.add("click " + position);
            }
        });
        rows.setOnEditStateListener(new OnEditStateListener() {
            @Override
            public void updateEditState(int count) {
                calls.add("edit " + count);
            }
        });
        rows.setOnSelectionChangeListener(new OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(int count) {
                calls.add("count " + count);
            }
        });
        rows.tapRow(1);
        rows.checkRow();
        rows.removeRow(0);
        assertEquals("[click 1, edit 3, count 2]", calls.toString());
        // After the removal, the selected resources match the two remaining rows.
        assertEquals(Arrays.asList("b", "c"), rows.getSelectedResources());
    }
}
