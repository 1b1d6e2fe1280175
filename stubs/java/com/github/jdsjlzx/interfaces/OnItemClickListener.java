// Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): item click callback.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position is the item's index in the wrapped adapter's list. */
    void onItemClick(View view, int position);
}
